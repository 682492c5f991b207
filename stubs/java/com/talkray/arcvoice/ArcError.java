/* Stand-in for the arcvoice voice chat service: its error codes. */
package com.talkray.arcvoice;

public enum ArcError {
    FILE_NOT_FOUND, IO_ERROR
}
