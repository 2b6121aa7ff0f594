// Stand-in for the dhroid library's net.cache.CachePolicy: the app only ever asks for no cache.
package net.duohuo.dhroid.net.cache;

public enum CachePolicy {
	POLICY_NOCACHE
}
