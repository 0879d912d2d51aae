/*
 * Holds an API key and an application alias as a mutable pair; ConfigurationModule builds a new
 * one from its own fields whenever Guice asks for it, so each consumer gets its own copy.
 */
package elbebex.android;

public class AuthConfig {

    private String applicationAlias;
    private String apiKey;

    AuthConfig() {
    }

    public AuthConfig(String apiKey, String applicationAlias) {
        this.apiKey = apiKey;
        this.applicationAlias = applicationAlias;
    }

    public String getApplicationAlias() {
        return applicationAlias;
    }

    public void setApplicationAlias(String applicationAlias) {
        this.applicationAlias = applicationAlias;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }
}
