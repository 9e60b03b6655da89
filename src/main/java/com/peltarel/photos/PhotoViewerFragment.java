/*
 * Builds one viewer page from its arguments and shows the photo from the shared ImageCache, or
 * starts a decode that fills the view later. Caption state lives in the arguments, so
 * setCaptionVisible updates the current view and also decides what a rebuilt view shows.
 */
package com.peltarel.photos;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: the photo, with its title and caption below it.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String PATH = "path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_SHOWN = "captionsShown";

    private ImageCache cache;
    private View captionArea;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsShown, ImageCache cache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_SHOWN, captionsShown);
        fragment.setArguments(args);
        // A plain field, not an argument, so a fragment the system rebuilds has it null and
        // onCreateView falls back to the singleton.
        fragment.cache = cache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
        captionArea = view.findViewById(R.id.caption);
        ((TextView) captionArea).setText(args.getString(CAPTION));
        captionArea.setVisibility(args.getBoolean(CAPTIONS_SHOWN) ? View.VISIBLE : View.GONE);

        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // The activity supplies the photo's long-press context menu.
        getActivity().registerForContextMenu(photo);
        if (cache == null) {
            cache = ImageCache.getInstance(getActivity());
        }
        String path = args.getString(PATH);
        // Tagged before the lookup: ThumbnailLoadTask sets its drawable only while the tag still
        // equals this path.
        photo.setTag(path);
        BitmapDrawable drawable = cache.getBitmap(path, new ThumbnailLoadTask(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // Clearing the tag tells any earlier task for this view to leave it alone.
            photo.setTag(null);
        }
        return view;
    }

    /** Shows or hides the caption area, fading when asked to. */
    public void setCaptionVisible(boolean show, boolean animate) {
        // Stored first, so a view created later, even after recreation, starts in the new state.
        getArguments().putBoolean(CAPTIONS_SHOWN, show);
        if (captionArea == null) {
            // With no view yet, the stored argument is all that is needed.
            return;
        }
        // Stops a fade still running so it can't finish after this call and override the state set
        // below; alpha returns to opaque.
        captionArea.animate().cancel();
        captionArea.setAlpha(1f);
        if (!animate) {
            captionArea.setVisibility(show ? View.VISIBLE : View.GONE);
        } else if (show) {
            captionArea.setAlpha(0f);
            captionArea.setVisibility(View.VISIBLE);
            // Cleared because the animator keeps an earlier hide's listener, which would hide the
            // caption when this fade ends.
            captionArea.animate().alpha(1f).setListener(null);
        } else {
            captionArea.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    captionArea.setVisibility(View.GONE);
                }
            });
        }
    }
}
