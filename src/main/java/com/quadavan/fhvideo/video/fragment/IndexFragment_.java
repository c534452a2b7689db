/*
 * Builds IndexFragment_ instances through a fluent builder; whatever arguments were collected in
 * the builder's args bundle are set on the new fragment before it is returned.
 */
package com.quadavan.fhvideo.video.fragment;

import org.androidannotations.api.builder.FragmentBuilder;

public final class IndexFragment_ extends IndexFragment {

    public static IndexFragment_.FragmentBuilder_ newBuilder() {
        return new IndexFragment_.FragmentBuilder_();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<IndexFragment_.FragmentBuilder_, IndexFragment> {

        @Override
        public IndexFragment build() {
            IndexFragment_ fragment_ = new IndexFragment_();
            // The fragment reads these back through getArguments, and they are kept when the
            // fragment is recreated.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
