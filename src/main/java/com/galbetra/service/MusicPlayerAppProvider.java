/*
 * Drives the small home-screen widget in two directions. onUpdate forwards Android's update
 * request, with the widget ids, to MusicPlayerService. onNotifyChanged builds one RemoteViews from
 * the service's current song, play status and mode, wires each button to a service action and
 * pushes the views to the given ids. getLayoutId, getUpdateAction and fillExtraViews are the
 * points a subclass changes.
 */
package com.galbetra.service;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.galbetra.main.R;
import com.galbetra.model.MusicInformationObject;
import com.galbetra.util.MusicUtils;

/**
 * The small home-screen widget. Android creates it to deliver updates, which it hands on to the
 * service; the service fills every placed widget from its own state through getInstance().
 */
public class MusicPlayerAppProvider extends AppWidgetProvider {
    private static MusicPlayerAppProvider sInstance;

    /**
     * Created lazily under the class lock; the big widget hides this field and method with its
     * own, so each kind of widget has one instance.
     */
    public static synchronized MusicPlayerAppProvider getInstance() {
        if (sInstance == null) {
            sInstance = new MusicPlayerAppProvider();
        }
        return sInstance;
    }

    protected int getLayoutId() {
        return R.layout.musicplayer_appwidget_small_view;
    }

    protected String getUpdateAction() {
        return MusicUtils.ACTION_WIDGET_UPDATE;
    }

    /**
     * Lets a larger widget show more of the current song.
     */
    protected void fillExtraViews(Context context, RemoteViews views, MusicInformationObject current) {
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The ids travel in the "appWidgetIds" extra, and the action from getUpdateAction is what
        // marks a request as small or big in the intent the service receives.
        Intent intent = new Intent(context, MusicPlayerService.class);
        intent.setAction(getUpdateAction());
        intent.putExtra("appWidgetIds", appWidgetIds);
        context.startService(intent);
    }

    public void onNotifyChanged(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // getClass() makes the lookup follow the runtime class, so the big widget's instance finds
        // only big widget ids.
        onNotifyChanged(context, manager.getAppWidgetIds(new ComponentName(context, getClass())));
    }

    /**
     * context is the music service, whose state the widgets show.
     */
    public void onNotifyChanged(Context context, int[] appWidgetIds) {
        // The cast throws unless context is the service, and current must be set, since its music
        // id is read straight away.
        MusicPlayerService service = (MusicPlayerService) context;
        MusicInformationObject current = service.mCurrentPlayObject;
        RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId());

        views.setTextViewText(R.id.widget_text_title, MusicUtils.getTitleFromMusicID(context, current.getmMusicId()));
        views.setTextViewText(R.id.widget_text_artist, MusicUtils.getArtistFromMusicID(context, current.getmMusicId()));
        views.setTextViewText(R.id.widget_text_album, MusicUtils.getAlbumTitleFromMusicID(context, current.getmMusicId()));
        // The play count is zero-based: the first song, count 0, of a six-song list reads "1 of
        // 6".
        views.setTextViewText(R.id.widget_text_play_count, (service.getCurrentPlayCount() + 1) + " of " + service.getTotalPlayListCount());
        views.setImageViewResource(R.id.widget_button_play,
                service.mMusicPlayerStatus == MusicUtils.STATUS_PLAY ? R.drawable.widget_pause : R.drawable.widget_play);
        // A mode outside the three cases leaves the mode image as the layout has it.
        switch (service.mCurrentMode) {
            case MusicUtils.AUTO_PLAY:
                views.setImageViewResource(R.id.widget_button_mode, R.drawable.normal_repeat);
                break;
            case MusicUtils.SUFFLE_PLAY:
                views.setImageViewResource(R.id.widget_button_mode, R.drawable.shuffle_play);
                break;
            case MusicUtils.REPEAT_PLAY:
                views.setImageViewResource(R.id.widget_button_mode, R.drawable.forever_repeat);
                break;
        }
        fillExtraViews(context, views, current);

        setServiceAction(context, views, R.id.widget_button_prev, MusicUtils.ACTION_WIDGET_PREV);
        setServiceAction(context, views, R.id.widget_button_play, MusicUtils.ACTION_WIDGET_TOGGLE_PLAY_PAUSE);
        setServiceAction(context, views, R.id.widget_button_next, MusicUtils.ACTION_WIDGET_NEXT);
        setServiceAction(context, views, R.id.widget_button_mode, MusicUtils.ACTION_WIDGET_MODE);
        setServiceAction(context, views, R.id.widget_button_player_go, MusicUtils.ACTION_WIDGET_PLAYER_GO);

        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetIds, views);
    }

    /**
     * All buttons share request code 0, yet each PendingIntent stays separate because the intents
     * differ by action.
     */
    private void setServiceAction(Context context, RemoteViews views, int viewId, String action) {
        Intent intent = new Intent(action);
        intent.setComponent(new ComponentName(context, MusicPlayerService.class));
        views.setOnClickPendingIntent(viewId, PendingIntent.getService(context, 0, intent, 0));
    }
}
