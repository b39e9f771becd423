// Stand-in for the AdMob SDK's AdSize, which is not served: only the BANNER size that CrystalBall asks for.
package com.google.ads;

public class AdSize {
    /**
     * BANNER here carries no width or height, unlike the SDK's 320 by 50 banner.
     */
    public static final AdSize BANNER = new AdSize();
}
