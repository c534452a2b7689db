/*
 * Empty item type; its binder inflates a layout and binds nothing from it.
 */
package com.quadavan.fhvideo.discover.provider;

public class DiscoverItem {
}
