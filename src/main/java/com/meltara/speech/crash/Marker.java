/*
 * Empty interface with no members, usable as a type tag.
 */
package com.meltara.speech.crash;

public interface Marker {
}
