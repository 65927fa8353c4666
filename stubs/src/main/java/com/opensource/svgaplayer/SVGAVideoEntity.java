/*
 * Stand-in for the SVGA player's SVGAVideoEntity (com.opensource.svgaplayer, not served): the
 * bytes of a parsed animation file.
 */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    private final byte[] data;

    public SVGAVideoEntity(byte[] data) {
        this.data = data;
    }
}
