package elbebex.android.advertising.util;

/**
 * One parsed URL token, such as {media.tags.actor:name#,|&Actor[$i]=$0} or {session.clientId}, as
 * built by UrlTokenReplacer. Parts the token does not name stay null, except the separator, which
 * is "," unless the token gives one after '#' or after "$0" in an iterative template.
 */
public class UrlToken
{
    private static final String DEFAULT_SEPERATOR = ",";

    /**
     * media, playlist, timestamp, session, or the name of an ad URL parameter.
     */
    private String object;

    /**
     * For example id, title, tags or clientId.
     */
    private String field;

    /**
     * Tag namespace filter, e.g. "actor" in {media.tags.actor:name}.
     */
    private String ns;

    /**
     * Tag predicate filter, e.g. "name" in {media.tags.actor:name}; only set with a namespace.
     */
    private String predicate;

    /**
     * Put between tag values.
     */
    private String seperator = DEFAULT_SEPERATOR;

    /**
     * Applied to the value: "$0" stands for the value and "$i" for the tag's position.
     */
    private String template;

    /**
     * Put before each tag value after "namespace" and "predicate" in it are replaced.
     */
    private String prefix;

    /**
     * Position given in brackets, e.g. 2 in {media.tags[2]}; -1 when none is given.
     */
    private int index = -1;

    public String getObject()
    {
        return object;
    }

    public void setObject(String object)
    {
        this.object = object;
    }

    public String getField()
    {
        return field;
    }

    public void setField(String field)
    {
        this.field = field;
    }

    public String getNs()
    {
        return ns;
    }

    public void setNs(String ns)
    {
        this.ns = ns;
    }

    public String getPredicate()
    {
        return predicate;
    }

    public void setPredicate(String predicate)
    {
        this.predicate = predicate;
    }

    public String getSeperator()
    {
        return seperator;
    }

    public void setSeperator(String seperator)
    {
        this.seperator = seperator;
    }

    public String getTemplate()
    {
        return template;
    }

    public void setTemplate(String template)
    {
        this.template = template;
    }

    public String getPrefix()
    {
        return prefix;
    }

    public void setPrefix(String prefix)
    {
        this.prefix = prefix;
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }
}
