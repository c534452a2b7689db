/*
 * Data-free item whose binder shows a fixed title, so it needs no fields.
 */
package com.quadavan.fhvideo.discover.bean;

public class DailyRecommendHead {
}
