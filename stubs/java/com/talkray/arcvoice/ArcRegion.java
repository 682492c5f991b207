/* Stand-in for the arcvoice voice chat service: its server regions. */
package com.talkray.arcvoice;

public enum ArcRegion {
    BEIJING
}
