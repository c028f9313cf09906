/*
 * Downloads HLS media for offline playback and builds the local paths and loopback URLs used to
 * play it back. download fetches a remote playlist through Retrofit and parses it with ExoPlayer's
 * HLS parser. It queues one DownInfo per segment into the shared static lists, starts the entry at
 * index position, and separately starts the encryption key, saved as video.key. downloadM3u8
 * instead hands the whole playlist to DownManager as a single entry carrying the book and chapter
 * details. The path helpers create a per-resource folder under the media directory on demand, and
 * mkM3u8File and rewriteM3u8File swap remote segment and key URLs in playlist text for local ones.
 */
package com.lorvolin.chaincode.multimedia.mockserver;

import android.net.Uri;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;
import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.config.AppConstants;
import com.lorvolin.chaincode.download.DownInfo;
import com.lorvolin.chaincode.download.DownManager;
import com.lorvolin.chaincode.download.DownProgressOnNextListener;
import com.lorvolin.chaincode.entity.DownLoadFileEntity;
import com.lorvolin.chaincode.entity.MultiTargetEntity;
import com.lorvolin.chaincode.multimedia.netservice.HLSService;
import com.lorvolin.chaincode.net.RetrofitManager;
import com.lorvolin.chaincode.utils.AppUtils;
import com.lorvolin.chaincode.utils.CloseableUtils;
import com.lorvolin.chaincode.utils.PhoneUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * hls 下载管理 include download operation
 */

public class HlsDownload {
    private static long length;
    /**
     * Index into infos of the one segment that download starts; download reads it but does not
     * change it.
     */
    static int position = 0;
    /**
     * Static and shared by every call: each download appends to both lists in lockstep, so index i
     * of infos wraps the entity at index i of fileEntities, and entries from earlier resources
     * stay in place.
     */
    static final ArrayList<DownLoadFileEntity> fileEntities = new ArrayList<>();
    static final ArrayList<DownInfo> infos = new ArrayList<>();
    static final DownManager downManager = DownManager.getInstance();
    /**
     * Built once when the class loads; service issues the playlist request used by download.
     */
    private static Retrofit retrofit= RetrofitManager.getInstance().getRetrofit();
    private static HLSService service = retrofit.create(HLSService.class);

    /**
     * 获取完整文件
     */
    public static void download(final MultiTargetEntity.DataBean.TargetListBean.ResourcesBean resourceBean) {

        final String resourceAddress = resourceBean.getResourceAddress();
        final String resourceId = resourceBean.getResourceId();
        // The resource address is both the request target and, below, the URI the playlist parser
        // is given.
        Call<ResponseBody> hlsStream = service.getHLSStream(resourceAddress);

        hlsStream.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String keyUrl = "";
                ResponseBody body = response.body();
                // Retrofit returns a null body for non-success responses, so an HTTP error ends
                // the callback quietly with nothing queued.
                if (body == null) {
                    return;
                }
                InputStream inputStream = body.byteStream();
                Uri uri = Uri.parse(resourceAddress);
                try {
                    HlsPlaylist playlist = new HlsPlaylistParser().parse(uri, inputStream);
                    // The cast requires a media playlist, one that lists segments, rather than a
                    // master playlist.
                    HlsMediaPlaylist mediaPlaylist = (HlsMediaPlaylist) playlist;
                    List<HlsMediaPlaylist.Segment> segments = mediaPlaylist.segments;
                    for (HlsMediaPlaylist.Segment segment : segments) {
                        Logger.e(segment.url);
                        // Overwritten on each pass, so after the loop keyUrl holds the key URI of
                        // the last segment; ExoPlayer leaves it null for an unencrypted segment.
                        keyUrl = segment.fullSegmentEncryptionKeyUri;
                        DownLoadFileEntity entity = new DownLoadFileEntity();
                        entity.fileId = segment.url;
                        // Relative segment URLs are resolved against the playlist's base URI, e.g.
                        // base .../v/index.m3u8 with seg0.ts gives .../v/seg0.ts.
                        entity.downLoadUrl = URI.create(mediaPlaylist.baseUri).resolve(segment.url).toString();
                        // Each segment is saved under its last path component inside the resource
                        // folder, e.g. a/b/seg0.ts becomes <media dir>/<resourceId>/seg0.ts.
                        entity.fileSavePath = getSaveDirectoryPath(resourceId) + File.separator + getHLSFileName(segment.url);
                        DownInfo info = new DownInfo(entity);
                        fileEntities.add(entity);
                        infos.add(info);
                    }
                    // Only one segment is started here: the one at index position of the shared
                    // list, which may belong to an earlier call.
                    DownInfo info = infos.get(position);
                    downManager.startDown(info);

                    DownLoadFileEntity keyEntity = new DownLoadFileEntity();
                    // The key is stored beside the segments as video.key, the name
                    // RequestFileCallback looks for when it serves keys.
                    keyEntity.fileSavePath = getSaveDirectoryPath(resourceId) + File.separator + VIDEO_KEY;
                    keyEntity.downLoadUrl = keyUrl;
                    DownInfo keyInfo = new DownInfo(keyEntity);
                    downManager.startDown(keyInfo);
                    Logger.d("keyUrl : " + keyUrl);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closing in finally releases the response whether parsing succeeds or throws.
                    body.close();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * m3u8文件的下载
     */
    public static void downloadM3u8(String isliCode, MultiTargetEntity.DataBean.TargetListBean.ResourcesBean resourceBean, DownProgressOnNextListener listener) {

        final String resourceAddress = resourceBean.getResourceAddress();
        final String resourceId = resourceBean.getResourceId();
        final String resourceSize = resourceBean.getResourceSize();
        String fileName = resourceBean.getResourceName();
        // An empty or null name falls back to a fixed file name.
        if(TextUtils.isEmpty(fileName)){
            fileName = "tttttttt";
        }
        DownLoadFileEntity entity = new DownLoadFileEntity();
        entity.fileId = resourceId;
        entity.downLoadUrl = resourceAddress;
        // Long.valueOf throws NumberFormatException when the size string is null or not a whole
        // number, and that exception is not caught here.
        entity.fileSize = Long.valueOf(resourceSize);
        entity.fileType = 4;
        entity.resourceSuffix = resourceBean.getResourceSuffix();
        entity.fileName = fileName;
        entity.userId = AppUtils.getUserId();
        // A non-empty isliCode wins; otherwise the source identifier is used with its hyphens
        // removed, e.g. 12-34-56 becomes 123456.
        if(!TextUtils.isEmpty(isliCode)){
            entity.isliCode = isliCode;
        }else {
            entity.isliCode = resourceBean.getSourceIdentifier().replace("-", "");
        }

        // Unlike download, the save path here is the resource folder itself, not a file inside it.
        entity.fileSavePath = getSaveDirectoryPath(entity.fileId);
        entity.bookId = resourceBean.getGoodsId();

        entity.bookIcon = resourceBean.getGoodsImage();
        entity.bookName = resourceBean.getGoodsName();
        entity.shopId = resourceBean.getShopId();

        entity.free = resourceBean.isFree();
        entity.sourceName = resourceBean.getSource().getSourceFragment();
        entity.pageNo = resourceBean.getSource().getBookPageNo() + "";
        entity.linkIndex = resourceBean.getSource().getSourceNo();

        entity.linkCount = resourceBean.getBookResourceCount() + "";
        entity.likeResourceId = resourceBean.getId();
        // A positive chapter number becomes the formatted chapter label, two tabs, then the
        // chapter title; zero or below leaves reserve null.
        if (resourceBean.getChapterNum() > 0) {
            String st = String.format(ContextHolder.getContext().getString(R.string.format_chapter_number), resourceBean.getChapterNum()) + "\t\t"
                    + resourceBean.getChapterTitle();
            entity.reserve = st;
        } else {
            entity.reserve = null;
        }
        DownInfo info = new DownInfo();
        info.setDownloadFile(entity);
        info.setType(101);
        info.setListener(listener);

        downManager.startDown(info);
    }

    /**
     * 获取HLS文件名称带后缀
     * @return hls file name like aa.jpeg
     */
    public static String getHLSFileName(String path){
        // Returns the text after the last '/', or the whole string when it has none; split drops
        // trailing empty parts, so a/b/ gives b.
        String[] split = path.split("/");
        return split[split.length-1];
    }

    /**
     * 获取HLS原始url
     */
    public static String getOriginUrl(String url){
        // Drops the last '/' and everything after it; a URL with no '/' makes lastIndexOf return
        // -1 and substring throw.
        return url.substring(0, url.lastIndexOf("/"));
    }
    
    /**
     * 获得原始文件的名称
     */
    public static String getSubFileName(String path) {
        // Returns the text before the first dot of the file name, e.g. dir/seg0.ts gives seg0 and
        // a.b.ts gives a.
        return getHLSFileName(path).split("\\.")[0];
    }

    /**
     * 改造后的HLS文件路径
     *
     * @param file file id, used as directory and file name
     */
    public static String getM3u8FilePath(String file) {
        // Creates an empty <fileId>.m3u8 inside <media dir>/<fileId> when absent; if creation
        // fails, the error is only logged and the path is still returned.
        File file1 = new File(getSaveDirectoryPath(file)+ File.separator+ file + ".m3u8");
        if(!file1.exists()){
            try {
                file1.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file1.getAbsolutePath();
    }

    /**
     * 获取SDCARD当前指定文件存储路径
     */
    public static String getSdcardDirectoryPath(String path){
        // The folder is named after the file name without its extension, e.g. x/movie.mp4 gives
        // <media dir>/movie, created with its parents if missing.
        File f = new File(AppConstants.getMediaLocalDirectoryPath() +File.separator + getSubFileName(path) + File.separator);
        if(!f.exists()){
            f.mkdirs();
        }
        return f.getAbsolutePath();
    }

    /**
     * 主机地址 address
     */
    private static final String LOCAL_HOST = "127.0.0.1";
    /**
     * 本地URL
     */
    public static String localUrl(String fileName){
        // getIpAddressString returns a string on every path, so this always builds a loopback URL
        // on MockServer's port of the form /file/<userId>/media/<fileName>.
        if(getIpAddressString()!=null){
            return "http://" + LOCAL_HOST + ":" + MockServer.REPORTNUMBER + "/file/"+AppUtils.getUserId()+
                    File.separator+ "media" + File.separator + fileName;
        }

        return "";
    }

    /**
     * 获取本机非回环的IPv4地址
     */
    public static String getIpAddressString() {
        try {
            // Returns the first non-loopback IPv4 address in interface enumeration order; if there
            // is none, or enumeration throws, the loopback address is returned.
            for (Enumeration<NetworkInterface> enNetI = NetworkInterface
                    .getNetworkInterfaces(); enNetI.hasMoreElements(); ) {
                NetworkInterface netI = enNetI.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = netI
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "127.0.0.1";
    }

    /**
     * 本地 服务器 URL
     */
    public static String localServerUrl(String path){
        // Keeps what follows the last occurrence of the storage root folder name, e.g.
        // <ext>/<root>/u1/a.ts maps to /file/u1/a.ts; RequestFileCallback adds the root back. If
        // the name is absent, the whole path is used.
        String[] split = path.split("MPRChainCode");

        return "http://" + LOCAL_HOST + ":" + MockServer.REPORTNUMBER + "/file/"+split[split.length-1];
    }

    /**
     * 获取原始下载文件存储根目录
     */
    public static String getSaveDirectoryPath(String fileId) {
        // Creates <media dir>/<fileId> and its parents on demand; the result of mkdirs is not
        // checked, so the returned path may not exist.
        File f = new File(AppConstants.getMediaLocalDirectoryPath() + File.separator + fileId + File.separator);
        if (!f.exists()) {
            f.mkdirs();
        }
        return f.getAbsolutePath();
    }


    private static final String VIDEO_KEY = "video.key";

    /**
     * 重写m3u8文件
     *
     * @param localFilePath
     * @param originKeyUrl
     * @param replaceKeyUrl
     * @param originTsUrl
     * @param replaceTsUrl
     */
    public static void mkM3u8File(String localFilePath, byte[] bytes, String originKeyUrl, String replaceKeyUrl, String originTsUrl, String replaceTsUrl) {
        File m3u8File = new File(localFilePath);
        Logger.e("HLS文件路径 : " + localFilePath);
        Logger.d("originKeyUrl : " + originKeyUrl);
        Logger.d("replaceKeyUrl : " + replaceKeyUrl);
        Logger.d("originTsUrl :" + originTsUrl);
        Logger.d("replaceTsUrl : " + replaceTsUrl);

        try {
            // Decodes the bytes with the platform default charset, then replaces every occurrence
            // of the segment URL and afterwards the key URL.
            String replace = new String(bytes).replace(originTsUrl, replaceTsUrl).replace(originKeyUrl, replaceKeyUrl);
            Logger.e("m3u8 content: " + replace);

            // FileWriter truncates any existing file before the rewritten text is written.
            FileWriter fileWriter = new FileWriter(m3u8File);
            fileWriter.write(replace);
            fileWriter.flush();
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改m3u8文件
     *
     * @param fileLocalPath absolute path
     * @param originKeyUrl  key urls
     * @param replaceKeyUrl replace key urls
     * @param originTsUrl   ts urls
     * @param replaceTsUrl  replace ts urls
     */
    public static void rewriteM3u8File(File fileLocalPath, String originKeyUrl, String replaceKeyUrl, String originTsUrl, String replaceTsUrl) {
        try {
            StringBuilder sb = new StringBuilder();
            // The whole playlist is read into memory before the file is reopened for writing,
            // because opening a FileWriter first would truncate it before it is read.
            BufferedReader reader = new BufferedReader(new FileReader(fileLocalPath));

            String line;
            while ((line = reader.readLine()) != null) {
                // an unencrypted playlist has no key URI to replace
                if (originKeyUrl != null) line = line.replace(originKeyUrl, replaceKeyUrl);
                line = line.replace(originTsUrl, replaceTsUrl);
                // Every line, including the last, is written back with a '\n' ending, whatever
                // line endings the file had before.
                sb.append(line).append("\n");
            }

            BufferedWriter writer = new BufferedWriter(new FileWriter(fileLocalPath));
            writer.write(sb.toString());
            writer.flush();

            CloseableUtils.close(reader);
            CloseableUtils.close(writer);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }
}
