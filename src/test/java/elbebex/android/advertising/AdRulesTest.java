package elbebex.android.advertising;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Properties;

import elbebex.android.advertising.policy.MediaAdvertisingProgram;
import elbebex.android.advertising.policy.MediaAdvertisingProgramManager;
import elbebex.android.advertising.util.UrlTokenReplacer;
import elbebex.android.model.Media;
import elbebex.android.model.Tag;
import elbebex.android.util.Logger;

import org.junit.Test;

/**
 * The rules the ad jobs rest on: which media items a MEDIA policy program gives pre-rolls, and how
 * the ad URL's tokens are filled when a value is missing, when a template adds URL syntax and when
 * an index picks one tag.
 */
public class AdRulesTest {

	@Test
	public void theInitialProgramDecidesTheFirstItemsThenTheRecurringOneRepeats() {
		assertEquals("1,0,0,0,0", preRolls("a,m", "m"));
		assertEquals("1,1,1,1,1", preRolls("a,m", "a,m"));
		assertEquals("0,2,0,2,0", preRolls("m", "a,a,m,m"));
		assertEquals("2,0,1,0,1", preRolls("a,a,m,m", "a,m,m"));
	}

	/** The number of pre-rolls each of the first five media items gets. */
	private static String preRolls(String initial, String recurring) {
		MediaAdvertisingProgramManager manager = new MediaAdvertisingProgramManager(new MediaAdvertisingProgram(),
				new MediaAdvertisingProgram());
		manager.generatePrograms(initial, recurring);
		String[] counts = new String[5];
		for (int item = 0; item < counts.length; item++) {
			int ads = 0;
			while (manager.isPreRollPending(item, ads)) {
				ads++;
			}
			counts[item] = Integer.toString(ads);
		}
		return String.join(",", counts);
	}

	@Test
	public void tokensWithoutAValueAreDroppedAndValuesAreEncoded() {
		Media media = new Media();
		media.setId(101);
		media.setTitle("Harbour at Dawn");
		media.setTags(Arrays.asList(tag("genre", "documentary"), tag("place", "harbour")));
		Properties parameters = new Properties();
		parameters.put("site", "news & sport");

		String url = new UrlTokenReplacer(media, null, null, parameters, new Logger()).parseTokenizedString(
				"ad?m={media.id}&t={media.title}&p={playlist.id}&c={session.clientId}&s={site}&b={break}"
						+ "&place={media.tags.place:name}&tags={media.tags#;}");

		assertEquals("ad?m=101&t=Harbour+at+Dawn&p=&c=&s=news+%26+sport&b=&place=harbour"
				+ "&tags=documentary%3Bharbour", url);
	}

	@Test
	public void aTemplateKeepsItsUrlSyntaxAndAnIndexPicksOneTag() {
		Media media = new Media();
		media.setTags(Arrays.asList(tag("genre", "documentary"), tag("place", "harbour")));

		String url = new UrlTokenReplacer(media, null, null, null, new Logger()).parseTokenizedString(
				"ad?{media.tags#;|kw=$0}&second={media.tags[1]}");

		assertEquals("ad?kw=documentary%3Bharbour&second=harbour", url);
	}

	private static Tag tag(String ns, String value) {
		Tag tag = new Tag();
		tag.setNs(ns);
		tag.setPredicate("name");
		tag.setValue(value);
		return tag;
	}
}
