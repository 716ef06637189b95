/*
 * Orders JSON objects ascending by the number stored under one key; missing or non-numeric values
 * read as NaN and sort last.
 */
package unnamed;

import java.util.Comparator;

import org.json.JSONObject;

final class JsonKeyComparator implements Comparator
{
	private String key;
	
	JsonKeyComparator(String key)
	{
		this.key = key;
	}
	
	@Override
	public final int compare(Object object1, Object object2)
	{
		JSONObject jsonObject1 = (JSONObject)object1;
		JSONObject jsonObject2 = (JSONObject)object2;
		return Double.compare(jsonObject1.optDouble(this.key), jsonObject2.optDouble(this.key));
	}
}
