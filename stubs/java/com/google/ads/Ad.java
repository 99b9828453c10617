/* Stand-in for the Google AdMob SDK's Ad interface (the SDK is not served by any registry): written from this app's callers. */
package com.google.ads;

/** Something that shows ads; AdView is one. */
public interface Ad {
}
