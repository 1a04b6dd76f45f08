/*
 * Stand-in for RxHttp's CacheMode (not the library).
 */
package rxhttp.wrapper.cahce;

/**
 * Only one mode here, unlike RxHttp's enum, which has several.
 */
public enum CacheMode {
    REQUEST_NETWORK_FAILED_READ_CACHE
}
