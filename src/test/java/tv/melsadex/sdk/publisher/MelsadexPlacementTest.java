package tv.melsadex.sdk.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import it.h3g.sport.diretta.serieaeb.Host;
import tv.melsadex.sdk.adContent.views.BaseInReadTopAdView;
import tv.melsadex.utils.MelsadexError;

/**
 * The Melsadex placements on the SDK stand-in: a load goes through the request path and, with no
 * advertising id (no Play services here), ends in the listener's failure callback.
 */
@RunWith(RobolectricTestRunner.class)
public class MelsadexPlacementTest {

    /** A listener of the given type that records the error of its failure callback. */
    private static <T> T listener(Class<T> type, String failure, List<MelsadexError> heard) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            if (method.getName().equals(failure))
                heard.add((MelsadexError) args[0]);
            return null;
        }));
    }

    @Test
    public void inReadAdFailsQuietly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        List<MelsadexError> heard = new ArrayList<>();

        MelsadexAd ad = new MelsadexAd.MelsadexAdBuilder(activity, "00000").viewGroup(frame)
                .eventListener(listener(MelsadexAdListener.class, "melsadexAdDidFailLoading", heard))
                .containerType(MelsadexContainerType.inRead).build();
        ad.load();

        Host.await(() -> !heard.isEmpty());
        assertEquals(MelsadexError.InternalError, heard.get(0));
        assertFalse(ad.isLoading() || ad.isLoaded());
        assertEquals(View.VISIBLE, frame.getVisibility());
    }

    @Test
    public void videoHidesItsTopViewOnFailure() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseInReadTopAdView top = new BaseInReadTopAdView(activity);
        activity.setContentView(top);
        List<MelsadexError> heard = new ArrayList<>();

        MelsadexVideo video = new MelsadexVideo.MelsadexVideoBuilder(activity, "00001").viewGroup(top)
                .eventListener(listener(MelsadexVideoEventListener.class, "melsadexVideoDidFailLoading", heard))
                .containerType(MelsadexContainerType.inReadTop).build();
        video.load();

        Host.await(() -> !heard.isEmpty());
        assertEquals(MelsadexError.InternalError, heard.get(0));
        assertFalse(video.isLoading() || video.isLoaded());
        assertEquals(View.GONE, top.getVisibility());
    }
}
