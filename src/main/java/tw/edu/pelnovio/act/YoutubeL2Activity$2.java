package tw.edu.pelnovio.act;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Orders maps by their speaker string. If either map lacks speaker, the two count as equal.
 */
class YoutubeL2Activity$2 implements Comparator {

	YoutubeL2Activity$2(YoutubeL2Activity activity) {
	}

	@Override
	public int compare(Object arg0, Object arg1) {

		HashMap _map0 = (HashMap) arg0;
		HashMap _map1 = (HashMap) arg1;
		if (_map0.get("speaker") != null && _map1.get("speaker") != null) {
			return ((String)_map0.get("speaker")).compareTo((String)_map1.get("speaker"));
		} else {
			return 0;
		}
	}
}
