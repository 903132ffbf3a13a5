// Stand-in (API service collection): a compact map; androidx.collection's ArrayMap does the work.
package collection;

import androidx.collection.ArrayMap;

public class CompactArrayMap<K, V> extends ArrayMap<K, V> {
}
