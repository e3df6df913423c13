/*
 * Builds one pager page: the arguments carry the photo path, title, caption and caption
 * visibility, and the view is filled from them. The photo comes from the shared ImageCache when
 * present; otherwise a ThumbnailTask decodes it and sets it later. Caption visibility is written
 * back into the arguments, so pages made later or restored keep it.
 */
package com.mivorio.dev623845.app681891;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo pager: the photo, with its title and caption over it.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_SHOWN = "captionsShown";

    private ImageCache imageCache;
    /**
     * Null whenever there is no view, which tells showCaptions to store the state only.
     */
    private View captions;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
            boolean captionsShown, ImageCache imageCache) {
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_SHOWN, captionsShown);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captions = view.findViewById(R.id.captions);
        // Applies the stored state without a fade, since the page is only now appearing.
        showCaptions(args.getBoolean(ARG_CAPTIONS_SHOWN), false);

        ImageView photo = view.findViewById(R.id.photo);
        // The hosting activity builds the context menu for a long press on the photo.
        getActivity().registerForContextMenu(photo);
        // A page restored by the pager was made without newInstance, so it has no cache yet.
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        String path = args.getString(ARG_PATH);
        // The tag marks the view as waiting for this path; ThumbnailTask sets the photo only while
        // the tag still matches, and a cleared tag signals a loaded photo.
        photo.setTag(path);
        BitmapDrawable drawable = imageCache.loadDrawable(path, new ThumbnailTask(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        captions = null;
    }

    /**
     * Shows or hides the title and caption, fading when animating; without a view yet the state
     * is kept for it.
     */
    public void showCaptions(boolean show, boolean animate) {
        // Written before the view check so the choice survives while the page has no view and is
        // read by onCreateView later.
        getArguments().putBoolean(ARG_CAPTIONS_SHOWN, show);
        if (captions == null) {
            return;
        }
        captions.setVisibility(show ? View.VISIBLE : View.GONE);
        if (animate) {
            AlphaAnimation fade = show ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captions.startAnimation(fade);
        }
    }
}
