/*
 * Robolectric tests of two local stores. The first checks that VideoDbUtils keeps videos added at
 * the top and bottom in list order and hands them back ten per page. The second checks that
 * DownloadDbUtils keeps one row per mid, overwritten by a later save. The plain Application class
 * in @Config means the app's own Application is not created for these tests.
 */
package com.quadavan.fhvideo.video.db;

import static org.junit.Assert.assertEquals;

import com.quadavan.fhvideo.video.db.local.DownloadVideo;
import com.quadavan.fhvideo.video.db.remote.Account;
import com.quadavan.fhvideo.video.db.remote.VRecommendVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoDbUtilsTest {

    /**
     * Builds count videos with ids firstId to firstId + count - 1, and titles and nicks derived
     * from each id. With videos(1, 12) the ids are 1 to 12, titled v1 to v12.
     */
    private static List<VRecommendVideo> videos(long firstId, int count) {
        List<VRecommendVideo> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            VRecommendVideo video = new VRecommendVideo();
            video.id = firstId + i;
            video.title = "v" + video.id;
            video.user = new Account();
            video.user.nick = "n" + video.id;
            list.add(video);
        }
        return list;
    }

    @Test
    public void savedVideosReadBackTenPerPageInListOrder() throws Exception {
        VideoDbUtils utils = new VideoDbUtils(RuntimeEnvironment.getApplication());
        // Twelve videos at the top and three at the bottom make 15 rows, ordered 1 to 12 and then
        // 100 to 102.
        utils.addTop(videos(1, 12));
        utils.addBottom(videos(100, 3));
        assertEquals(15, utils.getCount());

        // a reader starts below its own creation time, which must lie after addTop's
        Thread.sleep(5);
        VideoDbUtils reader = new VideoDbUtils(RuntimeEnvironment.getApplication());
        List<VRecommendVideo> page = reader.getVideos();
        // Pages hold ten: the first page is ids 1 to 10. The second page holds the remaining five
        // (11, 12, 100, 101, 102), so index 4 is 102, and a third call returns nothing.
        assertEquals(10, page.size());
        assertEquals(1, page.get(0).id);
        assertEquals("v1", page.get(0).title);
        assertEquals("n1", page.get(0).user.nick);
        page = reader.getVideos();
        assertEquals(5, page.size());
        assertEquals(11, page.get(0).id);
        assertEquals(102, page.get(4).id);
        assertEquals(0, reader.getVideos().size());

        // Deleting id 102 takes the count from 15 to 14.
        reader.deleteItem(102);
        assertEquals(14, reader.getCount());
    }

    @Test
    public void aDownloadSavedAgainKeepsItsVideoId() {
        DownloadDbUtils utils = new DownloadDbUtils(RuntimeEnvironment.getApplication());
        // The same mid is saved twice with different titles. The store keeps a single row,
        // carrying the later title and the same mid.
        for (String title : new String[]{"first", "again"}) {
            DownloadVideo video = new DownloadVideo();
            video.mid = 105;
            video.title = title;
            video.filePath = "/downloads/105.mp4";
            utils.createOrUpdate(video);
        }
        List<DownloadVideo> rows = utils.queryAll();
        assertEquals(1, rows.size());
        assertEquals("again", rows.get(0).title);
        assertEquals(105, rows.get(0).mid);
    }
}
