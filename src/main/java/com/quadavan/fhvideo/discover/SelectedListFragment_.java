/*
 * Subclass that fills SelectedListFragment from its arguments and an API client, and supplies the
 * layout discover_fragment_select_list when the parent returns no view. injectFields_ runs before
 * super.onCreate, so channelId and requestManager are set before the parent's creation logic.
 * FragmentBuilder builds this subclass and stores channelId under the key that injectArguments
 * reads.
 */
package com.quadavan.fhvideo.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.api.ApiFactory;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectedListFragment_
    extends SelectedListFragment
    implements HasViews
{

    private View rootView;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectFields_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null whenever no root view is held, that is, before onCreateView and after
        // onDestroyView.
        if (rootView == null) {
            return null;
        }
        return ((T) rootView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.discover_fragment_select_list, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    private void injectFields_(Bundle savedInstanceState) {
        injectArguments();
        requestManager = ApiFactory.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SelectedListFragment_.FragmentBuilder newBuilder() {
        return new SelectedListFragment_.FragmentBuilder();
    }

    /**
     * Each key is copied only when present, so a missing key leaves its field at its default. This
     * builder writes only channelId, so tagId and title stay unset unless the arguments carry
     * them.
     */
    private void injectArguments() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("tagId")) {
                tagId = (args_.getLong("tagId"));
            }
            if (args_.containsKey("title")) {
                title = (args_.getString("title"));
            }
            if (args_.containsKey("channelId")) {
                channelId = (args_.getLong("channelId"));
            }
        }
    }

    public static class FragmentBuilder
        extends org.androidannotations.api.builder.FragmentBuilder<SelectedListFragment_.FragmentBuilder, SelectedListFragment>
    {


        @Override
        public SelectedListFragment build() {
            SelectedListFragment_ fragment_ = new SelectedListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores the value under the key that injectArguments reads into channelId.
         */
        public SelectedListFragment_.FragmentBuilder withChannelId(long channelId) {
            args.putLong("channelId", channelId);
            return this;
        }

    }

}
