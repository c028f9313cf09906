package com.lorvolin.chaincode.utils;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;

import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.entity.DownLoadFileEntity;
import com.lorvolin.chaincode.entity.MultiTargetEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Resource types and file suffixes, the flattening of a scan result into its resources, and the
 * audio focus the players take.
 * Resource types: 1 text, 2 image, 3 audio, 4 video, 5 web page (H5), 6 3D model.
 */
public class MediaUtils {

    private static final Set<String> TEXT_SUFFIXES = new HashSet<>(Arrays.asList("txt"));
    private static final Set<String> IMAGE_SUFFIXES = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "tif", "tiff"));
    private static final Set<String> AUDIO_SUFFIXES = new HashSet<>(Arrays.asList(
            "mp3", "wav", "aac", "m4a", "amr", "ogg", "flac"));
    /**
     * Video files of the MP4 family, played and downloaded as one file; any other video address is
     * an HLS stream (m3u8).
     */
    private static final Set<String> MP4_SUFFIXES = new HashSet<>(Arrays.asList("mp4", "m4v", "mov", "3gp"));
    private static final Set<String> VIDEO_SUFFIXES = new HashSet<>(Arrays.asList(
            "mp4", "m4v", "mov", "3gp", "m3u8"));
    private static final Set<String> HTML_SUFFIXES = new HashSet<>(Arrays.asList("html", "htm", "zip"));
    private static final Set<String> MODEL_SUFFIXES = new HashSet<>(Arrays.asList("obj", "stl", "dae", "zip"));

    /**
     * All resources of all targets of a scan result, in order. Each resource gets the target's and
     * the goods' details (target, goods, shop, prices, source) where it has none of its own.
     */
    public static ArrayList<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> parseTargetList(MultiTargetEntity.DataBean data) {
        ArrayList<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> list = new ArrayList<>();
        if (data == null || data.getTargetList() == null) {
            return list;
        }
        for (MultiTargetEntity.DataBean.TargetListBean target : data.getTargetList()) {
            if (target == null || target.getResources() == null) {
                continue;
            }
            for (MultiTargetEntity.DataBean.TargetListBean.ResourcesBean resource : target.getResources()) {
                if (resource == null) {
                    continue;
                }
                if (TextUtils.isEmpty(resource.getTargetIdentifier())) {
                    resource.setTargetIdentifier(target.getTargetIdentifier());
                }
                if (TextUtils.isEmpty(resource.getTargetName())) {
                    resource.setTargetName(target.getTargetName());
                }
                if (TextUtils.isEmpty(resource.getStrategyType())) {
                    resource.setStrategyType(!TextUtils.isEmpty(target.getStrategyType())
                            ? target.getStrategyType() : data.getStrategyType());
                }
                if (resource.getVersionCode() == 0) {
                    resource.setVersionCode(data.getVersionCode());
                }
                if (TextUtils.isEmpty(resource.getGoodsId())) {
                    resource.setGoodsId(String.valueOf(data.getGoodsId()));
                }
                if (TextUtils.isEmpty(resource.getGoodsName())) {
                    resource.setGoodsName(data.getGoodsName());
                }
                if (TextUtils.isEmpty(resource.getGoodsImage())) {
                    resource.setGoodsImage(data.getGoodsImage());
                }
                if (TextUtils.isEmpty(resource.getShopId())) {
                    resource.setShopId(data.getShopId());
                }
                if (resource.getTotalPrice() == 0) {
                    resource.setTotalPrice(data.getTotalPrice());
                }
                if (resource.getBenefitPrice() == 0) {
                    resource.setBenefitPrice(data.getBenefitPrice());
                }
                if (!resource.isBenefit()) {
                    resource.setBenefit(data.isBenefit());
                }
                if (resource.getSourceCount() == 0) {
                    resource.setSourceCount(data.getSourceCount());
                }
                if (resource.getSource() == null) {
                    resource.setSource(data.getSource());
                }
                if (TextUtils.isEmpty(resource.getSourceIdentifier()) && data.getSource() != null) {
                    resource.setSourceIdentifier(data.getSource().getSourceIdentifier());
                }
                list.add(resource);
            }
        }
        return list;
    }

    /**
     * Parameters that name a resource for the like requests of the full-screen viewers.
     */
    public static HashMap<String, String> getLikeParams(String unificationId, MultiTargetEntity.DataBean.TargetListBean.ResourcesBean target) {
        HashMap<String, String> params = new HashMap<>();
        params.put("unificationId", unificationId);
        params.put("goodsId", "" + target.getGoodsId());
        if (target.getId() > 0) {
            params.put("resourceId", "" + target.getId());
        } else {
            params.put("resourceOldId", "" + target.getResourceId());
        }
        if (!TextUtils.isEmpty(target.getSourceIdentifier())) {
            params.put("targetIdentifier", target.getSourceIdentifier());
        }
        return params;
    }

    /**
     * Downloaded files as resources to play from disk: the address is the saved file. Files that
     * are no longer on disk are left out; a suffix that does not fit the type makes the type "0".
     */
    public static List<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> EntityList2BeanList(List<DownLoadFileEntity> list) {
        List<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> resourcesBeanList = new ArrayList<>();
        if (list == null) {
            return resourcesBeanList;
        }
        for (DownLoadFileEntity downLoadFileEntity : list) {
            if (!FileUtils.fileOrMakeExist(downLoadFileEntity.fileType, downLoadFileEntity.downLoadUrl, downLoadFileEntity.fileSavePath)) {
                continue;
            }
            MultiTargetEntity.DataBean.TargetListBean.ResourcesBean resourcesBean = new MultiTargetEntity.DataBean.TargetListBean.ResourcesBean();
            resourcesBean.setResourceAddress(downLoadFileEntity.fileSavePath);
            resourcesBean.setResourceName(downLoadFileEntity.fileName);
            resourcesBean.setResourceType(downLoadFileEntity.fileType + "");
            resourcesBean.setResourceSuffix(downLoadFileEntity.resourceSuffix);
            if (!isSuffixOfType(resourcesBean)) {
                resourcesBean.setResourceType("0");
            }
            resourcesBean.setResourceId(downLoadFileEntity.fileId);
            resourcesBean.setResourceSize(downLoadFileEntity.fileSize + "");
            resourcesBean.setTargetIdentifier(downLoadFileEntity.isliCode);
            resourcesBean.setGoodsId(downLoadFileEntity.bookId);
            resourcesBean.setGoodsName(downLoadFileEntity.bookName);
            resourcesBean.setIsliCode(downLoadFileEntity.isliCode);
            resourcesBean.setShopId(downLoadFileEntity.shopId);
            resourcesBean.setFree(downLoadFileEntity.free);
            try {
                MultiTargetEntity.DataBean.SourceBean sourceBean = new MultiTargetEntity.DataBean.SourceBean();
                sourceBean.setBookPageNo(Integer.valueOf(downLoadFileEntity.pageNo));
                sourceBean.setSourceNo(downLoadFileEntity.linkIndex);
                resourcesBean.setSourceCount(Integer.valueOf(downLoadFileEntity.linkCount));
                resourcesBean.setSource(sourceBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            resourcesBeanList.add(resourcesBean);
        }
        return resourcesBeanList;
    }

    public static boolean isSuffixOfType(MultiTargetEntity.DataBean.TargetListBean.ResourcesBean resourcesBean) {
        return isSuffixOfType(resourcesBean.getResourceSuffix(), resourcesBean.getResourceType());
    }

    /**
     * Whether suffix (with or without its dot, any case) is a file type the app plays as
     * resource type type ("1" to "6").
     */
    public static boolean isSuffixOfType(String suffix, String type) {
        Set<String> suffixes = suffixesOfType(type);
        return suffixes != null && suffixes.contains(normalizeSuffix(suffix));
    }

    /**
     * Like isSuffixOfType, for a resource kept on the device: web pages (type 5) are never
     * downloaded, so they are no local type.
     */
    public static boolean isLocalSuffixOfType(MultiTargetEntity.DataBean.TargetListBean.ResourcesBean resourcesBean) {
        if ("5".equals(resourcesBean.getResourceType())) {
            return false;
        }
        return isSuffixOfType(resourcesBean);
    }

    /**
     * A video whose address is not an MP4-family file, i.e. an HLS stream.
     */
    public static boolean isHlsType(MultiTargetEntity.DataBean.TargetListBean.ResourcesBean resourcesBean) {
        return "4".equals(resourcesBean.getResourceType()) && !isMP4TypeFor(resourcesBean.getResourceAddress());
    }

    /**
     * Whether url (or path) names a video file of the MP4 family (mp4, m4v, mov, 3gp).
     */
    public static boolean isMP4TypeFor(String url) {
        return MP4_SUFFIXES.contains(normalizeSuffix(getSuffixName(url)));
    }

    /**
     * The suffix of the file named by url, with its dot and case as written: "http://h/a.TIF?x=1"
     * gives ".TIF". Query and fragment are ignored; "" when the name has no suffix.
     */
    public static String getSuffixName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url;
        int end = path.indexOf('?');
        if (end != -1) {
            path = path.substring(0, end);
        }
        end = path.indexOf('#');
        if (end != -1) {
            path = path.substring(0, end);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot == -1 ? "" : name.substring(dot);
    }

    /**
     * 1 for a video file played as one file (MP4 family), 2 for an HLS stream.
     */
    public static int getVideoType(String url) {
        return isMP4TypeFor(url) ? 1 : 2;
    }

    /**
     * The resource type (1 to 6) of the file a link points to, from its suffix; 0 when the suffix is
     * none the app plays.
     */
    public static int getFileTypeFroUrl(String url) {
        String suffix = getSuffixName(url);
        for (int type = 1; type <= 6; type++) {
            if (isSuffixOfType(suffix, String.valueOf(type))) {
                return type;
            }
        }
        return 0;
    }

    /**
     * A duration in seconds as "mm:ss", or "HH:mm:ss" from one hour on.
     */
    public static String formatDurationTime(int second) {
        int hours = second / 3600;
        int minutes = second % 3600 / 60;
        int seconds = second % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /**
     * Takes (true) or gives back (false) transient audio focus, so other players pause while ours
     * plays. Returns whether the request was granted.
     */
    public static boolean muteAudioFocus(boolean bMute) {
        AudioManager audioManager = getAudioManager();
        if (audioManager == null) {
            return false;
        }
        int result;
        if (bMute) {
            result = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } else {
            result = audioManager.abandonAudioFocus(null);
        }
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Asks the system music player to pause.
     */
    public static void pauseMusic() {
        sendMusicCommand("pause");
    }

    /**
     * Stops the system music player and takes the audio focus for good, so other players stop.
     */
    public static void stopSystemMusic() {
        sendMusicCommand("stop");
        AudioManager audioManager = getAudioManager();
        if (audioManager != null) {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    private static void sendMusicCommand(String command) {
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", command);
        ContextHolder.getContext().sendBroadcast(intent);
    }

    private static AudioManager getAudioManager() {
        return (AudioManager) ContextHolder.getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    private static Set<String> suffixesOfType(String type) {
        if (type == null) {
            return null;
        }
        switch (type.trim()) {
            case "1":
                return TEXT_SUFFIXES;
            case "2":
                return IMAGE_SUFFIXES;
            case "3":
                return AUDIO_SUFFIXES;
            case "4":
                return VIDEO_SUFFIXES;
            case "5":
                return HTML_SUFFIXES;
            case "6":
                return MODEL_SUFFIXES;
            default:
                return null;
        }
    }

    private static String normalizeSuffix(String suffix) {
        if (suffix == null) {
            return "";
        }
        String s = suffix.trim().toLowerCase(Locale.ENGLISH);
        return s.startsWith(".") ? s.substring(1) : s;
    }
}
