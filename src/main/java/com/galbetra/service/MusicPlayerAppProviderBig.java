/*
 * Extends the small widget with the big layout, its own update action and the album art, leaving
 * the text, buttons and update path to the parent.
 */
package com.galbetra.service;

import android.content.Context;
import android.widget.RemoteViews;

import com.galbetra.main.R;
import com.galbetra.model.MusicInformationObject;
import com.galbetra.util.DisplayUtils;
import com.galbetra.util.MusicUtils;

/**
 * The big home-screen widget: the small one's views and the album art.
 */
public class MusicPlayerAppProviderBig extends MusicPlayerAppProvider {
    private static MusicPlayerAppProviderBig sInstance;

    public static synchronized MusicPlayerAppProviderBig getInstance() {
        if (sInstance == null) {
            sInstance = new MusicPlayerAppProviderBig();
        }
        return sInstance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.musicplayer_appwidget_big_view;
    }

    @Override
    protected String getUpdateAction() {
        return MusicUtils.ACTION_WIDGET_UPDATE_BIG;
    }

    @Override
    protected void fillExtraViews(Context context, RemoteViews views, MusicInformationObject current) {
        // The art is looked up by the song's album id at 140 dp square, converted to pixels, with
        // the default_profile drawable passed as the default.
        views.setImageViewBitmap(R.id.big_widget_album_art_image, MusicUtils.getArtworkQuick(context, current.getmAlbumArtId(),
                DisplayUtils.PixelFromDP(context, 140), DisplayUtils.PixelFromDP(context, 140),
                context.getResources().getDrawable(R.drawable.default_profile)));
    }
}
