// Stand-in for the AdMob SDK's AdRequest, which is not served: a request that nothing sends.
package com.google.ads;

public class AdRequest {
}
