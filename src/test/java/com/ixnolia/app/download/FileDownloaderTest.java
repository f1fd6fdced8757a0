/*
 * Tests FileDownloader's batch reporting through a ProgressCallback that records each onStatus
 * call as "flag msg position/type". One test creates both files in advance and expects a single
 * report, only after the second file. The other stops the downloader first, fetches a file from
 * StandIn.url(), waits for its report and checks the file on disk.
 */
package com.ixnolia.app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixnolia.app.StandIn;
import com.ixnolia.app.callback.ProgressCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Files already on disk are not fetched again: the batch is reported complete, with the last
 * file's path, once every file of it has been counted.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void filesOnDiskCompleteTheBatchWithoutDownloading() throws Exception {
        // Ends with a separator because file paths are built as dir + file name.
        String dir = folder.getRoot().getAbsolutePath() + File.separator;
        assertTrue(new File(dir + "p1.mp3").createNewFile());
        assertTrue(new File(dir + "p2.mp3").createNewFile());
        final List<String> reports = new ArrayList<>();
        FileDownloader downloader = reporting(reports);
        // A batch of 2, so the report should come only once both files are counted.
        downloader.setTotalCount(2);

        // The file name p1.mp3 comes from the URL's last segment, and the file already exists, so
        // no report is expected yet.
        downloader.download("http://127.0.0.1:9/dub/p1.mp3", dir);
        // After the first of two files, nothing has been reported.
        assertEquals(0, reports.size());
        downloader.download("http://127.0.0.1:9/dub/p2.mp3", dir);

        assertEquals(1, reports.size());
        // Traced: the flag is true, msg is the last file's path, and the position is 2 of a total
        // of 2.
        assertEquals("true " + dir + "p2.mp3 2/2", reports.get(0));
    }

    @Test
    public void aStoppedDownloaderStillFetchesTheNextFile() throws Exception {
        String dir = folder.getRoot().getAbsolutePath() + File.separator;
        final List<String> reports = new ArrayList<>();
        FileDownloader downloader = reporting(reports);
        downloader.setTotalCount(1);
        // stop is called before any download; the test shows that the next download still runs.
        downloader.stop();

        downloader.download(StandIn.url() + "/teacher/ParentService.pdf", dir);

        StandIn.await(() -> reports.size() == 1);
        // Reported as 1/1 with the saved path, and the file on disk is not empty.
        assertEquals("true " + dir + "ParentService.pdf 1/1", reports.get(0));
        assertTrue(new File(dir + "ParentService.pdf").length() > 0);
    }

    private static FileDownloader reporting(final List<String> reports) {
        FileDownloader downloader = new FileDownloader();
        downloader.setListener(new ProgressCallback() {
            @Override
            public void onStatus(boolean requestFlag, String msg, int position, int type) {
                // Only onStatus is recorded; the data and progress callbacks are ignored.
                reports.add(requestFlag + " " + msg + " " + position + "/" + type);
            }

            @Override
            public void onStatusWithData(boolean requestFlag, String msg, int position, int type, Object data) {
            }

            @Override
            public void onProgressChanged(int progress) {
            }
        });
        return downloader;
    }
}
