/*
 * Fills {...} placeholders in ad URLs with values from a media item, a playlist, a session, the
 * clock or an ad parameter map. parseTokenizedString finds each brace span. buildUrlToken splits
 * it into object, field, tag index, namespace, predicate, separator, template and prefix.
 * getValueForToken chooses the value source, and applyTemplate URL-encodes the value and places it
 * into the token's template. Tag lists go through getTags, which filters, prefixes and joins them.
 * A token that yields no value is replaced by an empty string.
 */
package elbebex.android.advertising.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import elbebex.android.model.Media;
import elbebex.android.model.ElbebexSession;
import elbebex.android.model.Playlist;
import elbebex.android.model.Tag;
import elbebex.android.util.Logger;

/**
 * This class replaces URL tokens of the form {object.field...} with the corresponding field values.  If the token
 * has attributes specified (separator after '#', template after '|', prefix after 'prefix='), these are parsed and applied.
 * <p>
 * Examples of tag array tokens:
 * <ul>
 * 		<li>{playlist.tags#,|http://test-site.example/player?playlist=$0}</li>
 * 		<li>{playlist.tags.actor#,|&Actor[$i]=$0}</li>
 * 		<li>{media.tags.keyword:value#,}</li>
 * 		<li>{media.tags#,}</li>
 * </ul>
 * Tokens whose object is not media, playlist, timestamp or session are looked up in the ad URL parameters.
 *
 */
public class UrlTokenReplacer
{
    private static final String UTF8 = "UTF-8";
    private final static String LOG_CODE = "UrlTokenReplacer";

    private Media media;
    private Playlist playlist;
    private ElbebexSession elbebexSession;
    private Properties adUrlParameters;
    /**
     * The reluctant .*? ends each match at the first '}', so "{a}x{b}" gives two matches rather
     * than one.
     */
    private Pattern pattern = Pattern.compile("(\\{(.*?)\\})");
    private Logger logger;

    public UrlTokenReplacer(Media media, Playlist playlist, ElbebexSession elbebexSession, Properties adUrlParameters, Logger logger)
    {
        this.media = media;
        this.playlist = playlist;
        this.elbebexSession = elbebexSession;
        this.adUrlParameters = adUrlParameters;
        this.logger = logger;
    }

    /**
     * Parse individual tokens and return the corresponding value(s) (or an empty/null string) in place of the token(s).
     * <p>
     * @param str The tokenized string to be parsed for all tokens.
     * @return A string representation of the result of the parsing, in-place replacement of the tokens with their corresponding values.
     */
    public String parseTokenizedString(String str)
    {
        String result = null;
            
        if (str != null)
        {
            StringBuilder sb = new StringBuilder(str);

            String match = null;
            UrlToken token = null;
            String value = null;
            
            // All matches are collected from the input before any replacement, so braces inside
            // inserted values are never scanned as tokens.
            List<MatchResult> matchResults = this.getMatchResults(str);
            
            if (matchResults != null)
            {
                    // process the individual tags within the dynamic url
                for (MatchResult matchResult : matchResults)
                {
                    match = matchResult.group();

                    if (match != null)
                    {
                        // Searches the partly replaced builder from its start; earlier copies are
                        // already replaced, so a repeated token such as two {timestamp} spans
                        // resolves each copy in turn, each with its own lookup.
                        int startIndex = sb.indexOf(match);
                        
                        if (startIndex >= 0)
                        {
                            token = this.buildUrlToken(match);
                            value = null;
                            
                            if (token != null)
                            {
                                value = this.getValueForToken(token);
                            }
                            
                            if (value == null)
                            {
                                value = "";  // default to empty value for a null...
                            }
                            
                            sb.replace(startIndex, startIndex + match.length(), value);
                        }
                    }
                }
            }
            
            result = sb.toString();
        }
        
        // A null input returns null; a string without tokens comes back unchanged.
        return (result);
    }
    
    private List<MatchResult> getMatchResults(String str)
    {
        List<MatchResult> matchResults = new LinkedList<MatchResult>();
        
        Matcher matcher = pattern.matcher(str);
        
        while (matcher.find())
        {
            matchResults.add(matcher.toMatchResult());
        }
        
        return(matchResults);
    }
            
    private String getValueForToken(UrlToken token)
    {
        String result = null;

        if (token != null)
        {
            // For a token without a dot, buildUrlToken sets the field equal to the object, so
            // "{timestamp}" has object and field both "timestamp".
            String object = token.getObject();
            String field = token.getField();
            
            if (object != null)
            {
                if (object.equals("media"))
                {
                    if (this.media != null)
                    {
                        if (field.equals("id"))
                        {
                            result = Long.toString(this.media.getId());
                            result = this.applyTemplate(token, result);
                        }
                        else if (field.equals("title"))
                        {
                            result = this.media.getTitle();
                            result = this.applyTemplate(token, result);
                        }
                        else if (field.equals("description"))
                        {
                            result = this.media.getDescription();
                            result = this.applyTemplate(token, result);
                        }
                        else if (field.equals("tags") && (this.media.getTags() != null))
                        {
                            // A missing tag list, or an unknown field name in any branch, leaves
                            // result null, which becomes an empty string in the URL.
                            result = this.getTags(this.media.getTags(), token);
                        }
                    }
                }
                else if (object.equals("playlist"))
                {
                    if (this.playlist != null)
                    {
                        if (field.equals("id"))
                        {
                            result = Long.toString(this.playlist.getId());
                            result = this.applyTemplate(token, result);
                        }
                        else if (field.equals("title"))
                        {
                            result = this.playlist.getTitle();
                            result = this.applyTemplate(token, result);
                        }
                        else if (field.equals("tags") && (this.playlist.getTags() != null))
                        {
                            result = this.getTags(this.playlist.getTags(), token);
                        }
                    }
                }
                else if (object.equals("timestamp"))
                {
                    // Milliseconds since the epoch, read separately for each timestamp token.
                    result = Long.toString(System.currentTimeMillis());
                    result = this.applyTemplate(token, result);
                }
                else if (object.equals("session"))
                {
                    if (this.elbebexSession != null)
                    {
                        if (field.equals("applicationAlias"))
                        {
                            result = this.elbebexSession.getApplicationAlias();
                            result = this.applyTemplate(token, result);
                        }
                        else if (field.equals("clientAlias"))
                        {
                            result = this.elbebexSession.getClientAlias();
                            result = this.applyTemplate(token, result);
                        }
                        else if (field.equals("clientId"))
                        {
                            result = Long.toString(this.elbebexSession.getClientId());
                            result = this.applyTemplate(token, result);
                        }
                        else if (field.equals("ipAddress"))
                        {
                            result = this.applyTemplate(token, this.elbebexSession.getIpAddress());
                        }
                    }
                }
                else
                {
                    if (this.adUrlParameters != null)
                    {
                        // The key is only the text before the first dot; "{partner.x}" looks up
                        // "partner", and the field is ignored.
                        String value = this.adUrlParameters.getProperty(object);
                        
                        if (value != null)
                        {
                            result = value;
                            result = this.applyTemplate(token, result);
                        }
                    }
                }
            }
        }
        
        return(result);
    }
    
    private String getTags(List<Tag> tags, UrlToken token)
    {
        StringBuilder sb = new StringBuilder();
        String result = null;
        int i = 0;
        String tagStr;
        
        if ((tags != null) && (token.getIndex() >= 0))
        {
            // An index picks the one tag at that position, counting from 0; past the end, none.
            tags = (token.getIndex() < tags.size()) ? tags.subList(token.getIndex(), token.getIndex() + 1) : null;
        }

        if (tags != null)
        {
            for (Tag tag : tags)
            {
                // A tag is skipped when the token names a namespace and the tag's namespace
                // differs, or when namespace and predicate are both named and the predicate
                // differs.
                if (((token.getNs() != null) && (!tag.getNs().equals(token.getNs()))) ||
                    ((token.getNs() != null) && (token.getPredicate() != null) && (!tag.getPredicate().equals(token.getPredicate()))))
                {
                    continue;
                }

                tagStr = this.applyPrefix(tag, token);

                if (this.isIterativeTemplate(token.getTemplate()))
                {
                    // i counts only the tags that pass the filter, so the template numbers run 0,
                    // 1, 2 without gaps.
                    tagStr = this.applyTemplate(token, i++, tagStr);
                }

                sb.append(tagStr).append(token.getSeperator());
            }
        }
        
        if (sb.length() > 0)
        {
            // if non-iterative template strip off trailing separator
            if (!this.isIterativeTemplate(token.getTemplate()) && (sb.charAt(sb.length() - 1) == ((token.getSeperator().toCharArray())[0])))
            {
                sb.deleteCharAt(sb.length() - 1);
            }

            result = sb.toString();

            if (!this.isIterativeTemplate(token.getTemplate()))
            {
                // The joined string is encoded as a whole, so the separators are encoded too:
                // "a,b" becomes "a%2Cb". With an iterative template, each tag is encoded on its
                // own, the separators stay raw and the trailing one is kept, as in
                // "&Actor[0]=x,&Actor[1]=y,".
                result = this.applyTemplate(token, result);
            }
        }
        
        return(result);
    }

    private String encode(String str)
    {
        String result = str;
        
        // Null and empty input are returned as given; if encoding throws, the unencoded string is
        // returned after the warning.
        if ((result != null) && (result.length() > 0))
        {
            try
            {
                // Form encoding: spaces become "+", and characters such as ',' and '&' become
                // %-escapes.
                result = URLEncoder.encode(str, UTF8);
            }
            catch (UnsupportedEncodingException e)
            {
                this.logger.warn( LOG_CODE, e.getMessage(), e);
            }
        }
        
        return(result);
    }

    
    private String applyPrefix(Tag tag, UrlToken token)
    {
        String result = token.getPrefix();
        
        if (result != null)
        {
            // The words "namespace" and "predicate" in the prefix are replaced literally; prefix
            // "namespace:predicate=" with a tag of namespace "media", predicate "genre" and value
            // "drama" gives "media:genre=drama".
            result = result.replace("namespace", tag.getNs());
            result = result.replace("predicate", tag.getPredicate());
            result += tag.getValue();
        }
        else
        {
            result = tag.getValue();
        }
        
        return(result);
    }
    
    private String applyTemplate(UrlToken token, String value)
    {
        return(this.applyTemplate(token, 0, value));
    }

    private String applyTemplate(UrlToken token, int index, String value)
    {
        String result = null;
        
        // A null value returns null, and the template is then not applied, so the token becomes an
        // empty string.
        if (value != null)
        {
            // Only the value is URL-encoded; the template's own text is URL syntax and stays.
            result = this.encode(value);
            String template = token.getTemplate();
            
            if (template != null)
            {
                // $i is replaced before $0, and the encoded value holds no '$', so it cannot add a
                // $i; template "&Actor[$i]=$0", index 1 and value "red car" give
                // "&Actor[1]=red+car".
                result = template.replace("$i", Integer.toString(index)).replace("$0", result);
            }
        }
        
        return(result);
    }
    
    private boolean isIterativeTemplate(String template)
    {
        return ((template != null) && template.contains("$i"));
    }
    
    private UrlToken buildUrlToken(String urlToken)
    {
        // Removes one leading '{' and one trailing '}' plus surrounding whitespace; the remaining
        // text is parsed again below for separator, template and prefix.
        urlToken = urlToken.trim().replaceAll("^\\{", "").replaceAll("\\}$", "").trim();

        UrlToken token = new UrlToken();
        int index;

        // tag arrays may carry an index, a namespace and a predicate...
        if (urlToken.startsWith("media.tags") || urlToken.startsWith("playlist.tags"))
        {
            if (urlToken.startsWith("media.tags"))
            {
                token.setObject("media");
            }
            else if (urlToken.startsWith("playlist.tags"))
            {
                token.setObject("playlist");
            }
            
            token.setField("tags");
            // Only the part after the object and "tags" remains, e.g. ".actor#,|&Actor[$i]=$0" or
            // "[2]".
            urlToken = urlToken.replaceAll("^media.tags", "").replaceAll("^playlist.tags", "").trim();
            
            if (urlToken.startsWith("["))
            {
                // "[2]" becomes "2": the first replace drops '[' and any non-digits after it, and
                // the second drops the non-digits, ']' and everything after.
                String indexValue = urlToken.replaceAll("^\\[[^0-9]*", "").replaceAll("[^0-9]*\\].*$", "");
                
                try
                {
                   token.setIndex( Integer.parseInt(indexValue)); 
                }
                catch (NumberFormatException e)
                {
                    // A non-numeric index leaves the token's index as it was, so getTags does not
                    // pick a single tag.
                    e.printStackTrace();
                }
            }
            else if (urlToken.startsWith("."))
            {
                // check for namespace...
                // and check for :predicate
                
                urlToken = urlToken.replaceAll("^\\.", "");
                // The namespace runs up to the first ':', '=', '#', '|' or whitespace;
                // "actor#,|..." gives "actor".
                String namespace = urlToken.replaceAll("[:=#\\|\\s].*$", "");
                
                if ((namespace != null) && (namespace.trim().length() > 0))
                {
                    token.setNs(namespace);
                }
                
                if ((token.getNs() != null))
                {
                    // replaceFirst reads the namespace as a regular expression and removes its
                    // first match, leaving ":value#," for "keyword:value#,".
                    urlToken = urlToken.replaceFirst(namespace, "");
                    
                    if (urlToken.startsWith(":"))
                    {
                        // The predicate runs from after ':' up to the next '=', '#', '|' or
                        // whitespace; ":value#," gives "value".
                        String predicate = urlToken.replaceAll("^:", "").replaceAll("[=#\\|\\s].*$", "");

                        if ((predicate != null) && (predicate.trim().length() > 0))
                        {
                            token.setPredicate(predicate);
                        }
                    }
                }
            }
        }
        else
        {
            // get object and field...
            String objectField = urlToken.replaceAll("[:=#|].*$", "").trim();
            
            if ((objectField != null) && (objectField.length() > 0))
            {
                // The object is the text before the first dot and the field is the text after the
                // last dot: "a.b.c" gives object "a" and field "c", and a name without a dot gives
                // the same text for both.
                String object = objectField.replaceAll("\\..*$", "").trim();
                
                if ((object != null) && (object.length() > 0))
                {
                    token.setObject(object);
                
                    String field = objectField.replaceAll("^.*\\.", "").trim();
                
                    if ((field != null) && (field.length() > 0))
                    {
                        token.setField(field);
                    }
                }
            }
        }
        
        // get separator...
        index = urlToken.indexOf("#");
        if ((index >= 0) && (urlToken.length() > index + 1))
        {
            // The separator is the single character right after the first '#'; a '#' at the end
            // sets none.
            token.setSeperator(Character.toString(urlToken.charAt(index + 1)));
        }
        
        // get template...
        if (urlToken.contains("|"))
        {
            // The template is everything after the last '|'.
            String template = urlToken.replaceAll("^.*\\|", "");
            
            if ((template != null) && (template.trim().length() > 0))
            {
                if (this.isIterativeTemplate(template))
                {
                    int templateIndex = template.indexOf("$0");
                    
                    if ((templateIndex >= 0) && (template.length() > templateIndex + 2))
                    {
                        // In an iterative template, text after $0 becomes the separator and
                        // overrides the one from '#': "&k[$i]=$0;" gives template "&k[$i]=$0" and
                        // separator ";".
                        String seperator = template.substring(templateIndex + 2).trim();
                        
                        if ((seperator != null) && (seperator.trim().length() > 0))
                        {
                            template = template.substring(0, templateIndex + 2);
                            token.setSeperator(seperator);
                        }
                    }
                }
                
                token.setTemplate(template);
            }
        }
        
        // get prefix...
        if (urlToken.contains("prefix="))
        {
            // Text from the first '|' onward is dropped so the template is not read as part of the
            // prefix; the prefix is everything after the last "prefix=".
            urlToken = urlToken.replaceAll("\\|.*$", "");
            String prefix = urlToken.replaceAll("^.*prefix\\s*=\\s*", "");
            
            if ((prefix != null) && (prefix.trim().length() > 0))
            {
                token.setPrefix(prefix);
            }
        }
        
        return(token);
    }

}
