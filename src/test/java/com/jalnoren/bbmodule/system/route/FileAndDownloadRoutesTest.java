/*
 * Robolectric tests for the file and download routes: unzipping, asset checks and copies, file
 * removal, and downloads from a local ApiServer serving stubs/server files, covering success, a
 * 404, pause and resume, cancel with deletion, and progress lookup by key. Downloads run in the
 * background, so each test polls with Wait.until before asserting, and results land in a dl folder
 * under the app's files directory.
 */
package com.jalnoren.bbmodule.system.route;

import com.jalnoren.app.App;
import com.jalnoren.bean.BaseDownloadInfo;
import com.jalnoren.plugins.pao.DownloadManagerPao;
import com.jalnoren.stubs.ApiServer;
import com.jalnoren.testing.Wait;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.jalnoren.bbmodule.system.jni.PlatformSystem.openProtocol;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FileAndDownloadRoutesTest {

    private static final String SUCCESS = "{\"code\":0,\"msg\":\"success\"}";
    private ApiServer server;
    private String base;
    private File dir;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer(new File("stubs/server"));
        base = server.start(0);
        dir = new File(App.get().getFilesDir(), "dl");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String route(String path) {
        return openProtocol("jalnoren://" + path, "1");
    }

    /**
     * The route returns a JSON string whose content is itself a JSON object, so Gson unwraps the
     * string first and JSONObject parses it second.
     */
    private static JSONObject info(String filePath) throws Exception {
        return new JSONObject(new com.google.gson.Gson().fromJson(
                route("download/getDownloadInfoByFilePath?filePath=" + filePath), String.class));
    }

    @Test
    public void filesUnzipCopyCheckAndRemove() throws Exception {
        File zip = new File(App.get().getFilesDir(), "pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("res/a.txt"));
            out.write("hello".getBytes());
        }
        File unpacked = new File(App.get().getFilesDir(), "unpacked");
        // unZip returns "true" and keeps each entry's folder path below desPath.
        assertEquals("true", route("file/unZip?filePath=" + zip + "&desPath=" + unpacked));
        assertEquals(5, new File(unpacked, "res/a.txt").length());
        // checkFileInFilesDir takes a path relative to the files directory.
        assertEquals("true", route("file/checkFileInFilesDir?filePath=unpacked/res/a.txt"));
        // A missing zip returns "false" rather than an error reply.
        assertEquals("false", route("file/unZip?filePath=/no/such.zip&desPath=" + unpacked));

        assertEquals("true", route("file/existsAssets?filePath=plugin_list.json"));
        assertEquals("false", route("file/existsAssets?filePath=none.json"));
        // An empty dirPath lists the assets root.
        assertTrue(route("file/assetsPathFiles?dirPath=").contains("plugin_list.json"));
        assertEquals(SUCCESS, route("file/copyAssets?filePath=plugin_list.json&dir=" + unpacked + "&fileName=list.json"));
        assertTrue(new File(unpacked, "list.json").length() > 0);

        assertEquals("true", route("file/removeFile?filePath=" + zip));
        assertEquals(SUCCESS, route("file/removeDirectory?dirPath=" + unpacked));
        assertFalse(unpacked.exists());
        // removeFile without filePath returns the illegalParams message, unlike the app routes'
        // errorParams.
        assertEquals("{\"code\":3,\"msg\":\"illegalParams\"}", route("file/removeFile"));
    }

    @Test
    public void downloadCompletesWithItsInfo() throws Exception {
        String path = new File(dir, "sample.bin").getPath();
        assertEquals(SUCCESS, route("download/startSimpleDownload?url=" + base + "/files/sample.bin&filePath=" + path));
        Wait.until(() -> new File(path).isFile());
        JSONObject info = info(path);
        assertEquals(BaseDownloadInfo.STATE_COMPLETED, info.getInt("downloadState"));
        // The served sample is 65536 bytes, and a completed download reports progress 100.
        assertEquals(65536, info.getLong("totalBytes"));
        assertEquals(100, info.getInt("progress"));
    }

    @Test
    public void unknownFileOnTheServerFails() throws Exception {
        String path = new File(dir, "none.bin").getPath();
        route("download/startSimpleDownload?url=" + base + "/files/none.bin&filePath=" + path);
        // The server's 404 becomes the errorCode, and no file appears at the target path.
        Wait.until(() -> DownloadManagerPao.getDownloadInfoByFilePath(path).getDownloadState() == BaseDownloadInfo.STATE_FAILED);
        assertEquals(404, info(path).getInt("errorCode"));
        assertFalse(new File(path).exists());
    }

    @Test
    public void pausedDownloadResumesWhereItStoppedAndCancelDeletes() throws Exception {
        String path = new File(dir, "slow.bin").getPath();
        // The rate query is expected to slow the transfer so the pause lands before all 65536
        // bytes arrive, which the size check below asserts.
        String url = base + "/files/sample.bin?rate=40000";
        route("download/startSimpleDownload?url=" + url + "&filePath=" + path);
        Wait.until(() -> DownloadManagerPao.getDownloadInfoByFilePath(path).getSoFarBytes() > 0);
        assertEquals(SUCCESS, route("download/pauseByFilePath?filePath=" + path));
        Wait.until(() -> DownloadManagerPao.getDownloadInfoByFilePath(path).getDownloadState() == BaseDownloadInfo.STATE_PAUSED);
        // Partial data sits in path + ".download" until the download completes.
        long paused = new File(path + ".download").length();
        assertTrue(paused > 0 && paused < 65536);

        // Starting again with the unthrottled URL continues into the same path and must end at the
        // full 65536 bytes.
        route("download/startSimpleDownload?url=" + base + "/files/sample.bin&filePath=" + path);
        Wait.until(() -> new File(path).isFile());
        assertEquals(65536, new File(path).length());

        String other = new File(dir, "other.bin").getPath();
        route("download/startSimpleDownload?url=" + url + "&filePath=" + other);
        Wait.until(() -> DownloadManagerPao.getDownloadInfoByFilePath(other).getSoFarBytes() > 0);
        // deleteFile=true removes the partial file, and the canceled path then has no info,
        // returned as an empty JSON object.
        assertEquals(SUCCESS, route("download/cancelByFilePath?filePath=" + other + "&deleteFile=true"));
        assertFalse(new File(other + ".download").exists());
        assertEquals("{}", new com.google.gson.Gson().fromJson(
                route("download/getDownloadInfoByFilePath?filePath=" + other), String.class));
    }

    @Test
    public void startRightAfterPauseResumesTheDownload() throws Exception {
        String path = new File(dir, "again.bin").getPath();
        // Starting again right after the pause, before the old transfer has stopped, must still
        // yield a byte-identical file, so the handover may neither repeat nor drop bytes.
        String start = "download/startSimpleDownload?url=" + base + "/files/sample.bin?rate=16000&filePath=" + path;
        route(start);
        Wait.until(() -> DownloadManagerPao.getDownloadInfoByFilePath(path).getSoFarBytes() > 0);
        route("download/pauseByFilePath?filePath=" + path);
        route(start);
        Wait.until(() -> new File(path).isFile());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/sample.bin")), Files.readAllBytes(Paths.get(path)));
    }

    @Test
    public void fileModuleDownloadsReportProgressByKey() throws Exception {
        String path = new File(dir, "byKey.bin").getPath();
        // spKey names the download so its progress can be queried later.
        assertEquals(SUCCESS, route("file/downloadFile?url=" + base + "/files/sample.bin&filePath=" + path + "&spKey=k1&appKey=a"));
        Wait.until(() -> "\"100\"".equals(route("file/getDownloadProcess?spKey=k1")));
        // An unknown key reports "-1".
        assertEquals("\"-1\"", route("file/getDownloadProcess?spKey=unknown"));
        // downloadFile without filePath returns the illegalParams reply.
        assertEquals("{\"code\":3,\"msg\":\"illegalParams\"}", route("file/downloadFile?url=x"));
    }
}
