package com.opensource.svgaplayer;

/**
 * Stand-in for the SVGA player's decoded animation: the renderer is not rebuilt, so the entity
 * carries nothing; it only marks that the named asset was found.
 */
public class SVGAVideoEntity {
}
