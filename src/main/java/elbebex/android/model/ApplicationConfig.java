/*
 * Plain bean for application-wide player settings, filled by XStream from an "applicationConfig"
 * element, with a nested EncodingProfile read from "defaultEncodingProfile". It holds no logic:
 * each getter returns its field unchanged and each setter overwrites it, with no validation or
 * conversion.
 */
package elbebex.android.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias(value = "applicationConfig")
public class ApplicationConfig {

	    private Long id;  
	    private String name;  
	    /**
	     * Primitive boolean flags read as false when their element is absent, so absence and an
	     * explicit false cannot be told apart.
	     */
	    private boolean autoplay;  
	    private boolean allowFullscreen;  
	    private String cdnProvider;  
	    /**
	     * A wrapper type, so it is null when no volume was supplied and callers must check before
	     * unboxing.
	     */
	    private Float defaultVolume;  
	    private boolean useRelatedMedia;  
	    /**
	     * The explicit false is the same as the default for a boolean field.
	     */
	    private boolean prioritiseRtmpe = false;  
	    /**
	     * Kept as one raw string; nothing here splits it into separate tags.
	     */
	    private String relatedMediaExcludeTags;  
	    /**
	     * Kept as a single unparsed string, like relatedMediaExcludeTags.
	     */
	    private String relatedMediaTagProfiles;  
	    /**
	     * Nullable Long, null when the element is absent.
	     */
	    private Long applicationVersion;  
	    private String cssUrl;  
	    private String layoutUrl;  
	    private String localeUrl;  
	    /**
	     * Free-form string that this class never interprets.
	     */
	    private String config;  
	    private String externalAuthenticationUrl; 
	    
	    /**
	     * Maps the element of the same name to a nested EncodingProfile object instead of a
	     * string.
	     */
	    @XStreamAlias(value ="defaultEncodingProfile")
	    private EncodingProfile defaultEncodingProfile;
	    
		public Long getId() {
			return id;
		}
		public void setId(Long id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public boolean isAutoplay() {
			return autoplay;
		}
		public void setAutoplay(boolean autoplay) {
			this.autoplay = autoplay;
		}
		public boolean isAllowFullscreen() {
			return allowFullscreen;
		}
		public void setAllowFullscreen(boolean allowFullscreen) {
			this.allowFullscreen = allowFullscreen;
		}
		public String getCdnProvider() {
			return cdnProvider;
		}
		public void setCdnProvider(String cdnProvider) {
			this.cdnProvider = cdnProvider;
		}
		public Float getDefaultVolume() {
			return defaultVolume;
		}
		public void setDefaultVolume(Float defaultVolume) {
			this.defaultVolume = defaultVolume;
		}
		public boolean isUseRelatedMedia() {
			return useRelatedMedia;
		}
		public void setUseRelatedMedia(boolean useRelatedMedia) {
			this.useRelatedMedia = useRelatedMedia;
		}
		public boolean isPrioritiseRtmpe() {
			return prioritiseRtmpe;
		}
		public void setPrioritiseRtmpe(boolean prioritiseRtmpe) {
			this.prioritiseRtmpe = prioritiseRtmpe;
		}
		public String getRelatedMediaExcludeTags() {
			return relatedMediaExcludeTags;
		}
		public void setRelatedMediaExcludeTags(String relatedMediaExcludeTags) {
			this.relatedMediaExcludeTags = relatedMediaExcludeTags;
		}
		public String getRelatedMediaTagProfiles() {
			return relatedMediaTagProfiles;
		}
		public void setRelatedMediaTagProfiles(String relatedMediaTagProfiles) {
			this.relatedMediaTagProfiles = relatedMediaTagProfiles;
		}
		public Long getApplicationVersion() {
			return applicationVersion;
		}
		public void setApplicationVersion(Long applicationVersion) {
			this.applicationVersion = applicationVersion;
		}
		public String getCssUrl() {
			return cssUrl;
		}
		public void setCssUrl(String cssUrl) {
			this.cssUrl = cssUrl;
		}
		public String getLayoutUrl() {
			return layoutUrl;
		}
		public void setLayoutUrl(String layoutUrl) {
			this.layoutUrl = layoutUrl;
		}
		public String getLocaleUrl() {
			return localeUrl;
		}
		public void setLocaleUrl(String localeUrl) {
			this.localeUrl = localeUrl;
		}
		public String getConfig() {
			return config;
		}
		public void setConfig(String config) {
			this.config = config;
		}
		public String getExternalAuthenticationUrl() {
			return externalAuthenticationUrl;
		}
		public void setExternalAuthenticationUrl(String externalAuthenticationUrl) {
			this.externalAuthenticationUrl = externalAuthenticationUrl;
		}
		public EncodingProfile getDefaultEncodingProfile() {
			return defaultEncodingProfile;
		}
		public void setDefaultEncodingProfile(EncodingProfile defaultEncodingProfile) {
			this.defaultEncodingProfile = defaultEncodingProfile;
		} 
		
}
