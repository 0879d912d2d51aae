/*
 * Fetches VAST ad data for a URL and follows wrapper redirects, queuing each new URL in the order
 * found. Each document is parsed as VAST 2 first, and a CannotResolveClassException makes it retry
 * the same URL as VAST 1. Each builder is given the data accumulated so far, so wrapper and inline
 * documents combine into one AdvertDataProxy. Any other exception is logged, and the data built up
 * to that point is returned.
 */
package elbebex.android.advertising;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.thoughtworks.xstream.mapper.CannotResolveClassException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import elbebex.android.advertising.model.AdvertDataProxy;
import elbebex.android.advertising.vast1.VAST1AdvertDataBuilder;
import elbebex.android.advertising.vast2.VAST2AdvertDataBuilder;
import elbebex.android.advertising.vast2.model.VideoAdServingTemplate;
import elbebex.android.application.ApplicationManager;
import elbebex.android.dao.AdvertisingDao;
import elbebex.android.util.Logger;

/**
 * Loads advertising data from VAST urls, following redirects
 * 
 * 
 */
@Singleton
public class AdvertisingPolicyManager {

	private static final String LOG_CODE = "AdPolicyManager";
	/**
	 * The most wrapper redirects followed from one URL.
	 */
	private static final int MAX_REDIRECTS = 5;

	private AdvertisingDao advertisingDao;
	private VAST2AdvertDataBuilder vast2AdvertDataBuilder;
	private VAST1AdvertDataBuilder vast1AdvertDataBuilder;

	private Logger logger;

	@Inject
	public AdvertisingPolicyManager(ApplicationManager applicationManager, AdvertisingDao advertisingDao, VAST1AdvertDataBuilder vast1AdvertDataBuilder,
			VAST2AdvertDataBuilder vast2AdvertDataBuilder, Logger logger) {
		this.advertisingDao = advertisingDao;
		this.vast1AdvertDataBuilder = vast1AdvertDataBuilder;
		this.vast2AdvertDataBuilder = vast2AdvertDataBuilder;

		this.logger = logger;
	}

	public AdvertDataProxy getAdvertisingData(String url) {
		List<String> urlList = new ArrayList<String>();
		urlList.add(url);
		// The start URL is seeded here, so a redirect back to it is not fetched again.
		Set<String> visitedUrls = new HashSet<String>(urlList);
		AdvertDataProxy advertData = null;
		try {
			while (!urlList.isEmpty()) {
				String vastUrl = urlList.remove(0);
				logger.debug(LOG_CODE, "Loading Advertising Config : {0}", vastUrl);
				try {
					VideoAdServingTemplate vast2AdConfig = advertisingDao.getVAST2Config(vastUrl);
					if (vast2AdConfig != null) {
						// The prior result is passed in so this document's data is merged into
						// what wrappers already supplied.
						advertData = vast2AdvertDataBuilder.createAdvertData(vast2AdConfig, advertData);
					}
				} catch (CannotResolveClassException e) {
					// not a VAST 2 document, fall back to VAST 1
					elbebex.android.advertising.vast1.model.VideoAdServingTemplate vast1AdConfig = advertisingDao
							.getVAST1Config(vastUrl);
					if (vast1AdConfig != null) {
						advertData = vast1AdvertDataBuilder.createAdvertData(vast1AdConfig, advertData);
					}
				}

				// Redirects are followed until a document has none, leads back to a URL already
				// fetched or MAX_REDIRECTS have been followed.
				if (advertData.getRedirectUrl() != null) {
					logger.debug(LOG_CODE, "Advertising Config redirect : {0}", advertData.getRedirectUrl());
					// The size is checked before adding: starting at 1, adds succeed at sizes 1
					// through 5, so at most 5 redirects are queued after the first URL.
					if (visitedUrls.size() <= MAX_REDIRECTS && visitedUrls.add(advertData.getRedirectUrl())) {
						urlList.add(advertData.getRedirectUrl());
					}
					// Cleared so the next document's redirect is read fresh rather than seeing
					// this one again.
					advertData.setRedirectUrl(null);
				}
			}

		} catch (Exception e) {
			// Returns whatever data was built before the failure, or null if nothing was.
			logger.error(LOG_CODE, "Loading Advertising Config failed for url : " + url + "\n" + e.getMessage(), e);
		}
		return advertData;
	}
}
