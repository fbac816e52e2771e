package oauth.params;

import oauth.client.OAuthEncoder;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * This is a map that allows multiple values for every key.
 * 
 */
public final class ParameterMap implements Serializable, Map
{
    private TreeMap<String, SortedSet<String>> params;
    
    public ParameterMap()
    {
        this.params = new TreeMap<String, SortedSet<String>>();
    }
    
    private SortedSet valuesFor(Object key) {
		return (SortedSet)params.get(key);
	}
    
    public final String firstValue(Object key) {
		SortedSet values = (SortedSet)params.get(key);
		return values != null && !values.isEmpty()?(String)values.first():null;
	}

	/**
	 * Returns null when the key has no value. Only the first value in sort order is quoted, e.g.
	 * key a with {x, y} gives a="x".
	 */
	public final String formatPair(String key) {
		String value = this.firstValue(key);
		return value == null?null:key + "=\"" + value + "\"";
	}

    public void clear()
    {
        this.params.clear();
    }
    
    public boolean containsKey(Object key)
    {
            return this.params.containsKey(key);
    }
    
    /**
     * Checks every key's value set, so this is a linear scan over all keys.
     */
    public boolean containsValue(Object value)
    {
        for(Iterator iter = this.params.values().iterator();
    	    iter.hasNext();)
        {
        	if(((SortedSet)iter.next()).contains(value))
        		return true;
        }
        return false;
    }
    
    public Set<Map.Entry<String, SortedSet<String>>> entrySet()
    {
        return this.params.entrySet();
    }
    
	public Object get(Object key)
	{
        return this.valuesFor(key);
	}
	
	public boolean isEmpty()
	{
        return this.params.isEmpty();
	}
	
	public Set<String> keySet()
	{
        return this.params.keySet();
	}
	
	/**
	 * The value must be a SortedSet and the key a String, or the casts throw ClassCastException.
	 */
	public Object put(Object key, Object value)
	{
        return this.params.put((String)key, (SortedSet)value);
	}
    
	public final String add(String key, String value) {
		return add(key, value, false);
	}
	
	/**
	 * An absent key gets an empty set even when value is null, so the key appears with no values.
	 * With encoded set, the stored key and value are OAuthEncoder output, and the lookup uses
	 * the encoded key too.
	 */
	public String add(String key, String value, boolean encoded)
	{
		SortedSet values = (SortedSet) this.valuesFor(encoded ? OAuthEncoder.encode(key) : key);
        if (values == null) {
            values = new TreeSet();
            this.params.put(encoded ? OAuthEncoder.encode(key) : key, values);
        }

        if (value != null) {
        	if (encoded)
        		value = OAuthEncoder.encode(value);
            values.add(value);
        }
        return value;
	}
    
    /**
     * Without encoding, putAll shares the caller's sets and replaces whole entries. With encoding,
     * each key's old values are dropped first and every value is re-added encoded.
     */
    public void mergeAll(Map<? extends String, ? extends SortedSet<String>> params, boolean encoded) {
    	if (encoded)
    	{
	    	for (Iterator i = params.keySet().iterator(); i.hasNext();)
	    	{
	    		String key = (String)i.next();
	    		SortedSet values = (SortedSet)params.get(key);
	    		removeValues(OAuthEncoder.encode(key));
	    		for (Iterator j = values.iterator(); j.hasNext();)
	    		{
	    			String value = (String)j.next();
	    			add(key, value, true);
	    		}
	    		valuesFor(key);
	    	}
    	}
    	else
    	this.params.putAll(params);
    }
    
    /**
     * Adds consecutive key/value pairs from the array, encoding every key and value.
     * A trailing element without a partner is ignored.
     * If value is null it gets ignored, only the key is added.
     * @param params
     */
    public void addPairs(String[] params) {
    	// Stopping at length - 1 leaves an odd last element unpaired, e.g. {a, 1, b} adds only
    	// a=1.
    	for (int i = 0; i < params.length - 1; i += 2)
    	{
    		add(params[i], params[i + 1], true);
    	}
    }
    
    public void putAll(Map params) {
    	this.params.putAll(params);
    }
    
    /**
     * The key is looked up as stored, so keys from keySet match, and keys stored with encoded set
     * come out encoded once. A key with no entry yields "key=". Values come out in sort order,
     * e.g. {2, 1} gives k=1&k=2.
     */
    public String toQueryString(Object key) {
        StringBuilder sb = new StringBuilder();
		SortedSet values = (SortedSet)this.params.get(key);
		
		if(values == null) {
			return key + "=";
		} else {
			for(Iterator iter = values.iterator(); iter.hasNext();) {
				String value = (String)iter.next();
				sb.append(key + "=" + value);
				if(iter.hasNext()) {
					sb.append("&");
				}
			}
			return sb.toString();
		}
	}
    
    public Object remove(Object key)
    {
        return this.removeValues(key);
    }
    
    public SortedSet removeValues(Object key) {
		return (SortedSet)params.remove(key);
	}
    
    /**
     * Counts values, not keys. A key holding an empty set adds 0.
     */
    public int size()
    {
        int count = 0;
        for (Iterator iter = this.params.keySet().iterator();
                iter.hasNext();)
            count += ((SortedSet)this.params.get((String)iter.next())).size();
        return count;
    }
    
    public Collection<SortedSet<String>> values()
    {
        return this.params.values();
    }

}
