/*
 * Converts between the app's resource entities. AccessChildEntity lists and scan targets become
 * ResourcesBean or DownLoadFileEntity objects, and setDownLoadTargetsBean turns a download record
 * back into a ResourcesBean. Each converter copies fields one to one, then applies shared rules.
 * Version text is parsed to an int with 1 as the default, and a price of "0" forces the free flag.
 * The resource type resets to "0" when MediaUtils rejects the bean, and chapter text is split by
 * splitChapterMessage. Save paths join AppConstants' media directory with
 * FileUtils.getSaveFileName of the resource id and URL.
 */
package com.lorvolin.chaincode.utils;

import android.text.TextUtils;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo.AccessChildEntity;
import com.lorvolin.chaincode.chainbook.BookDetailEntity;
import com.lorvolin.chaincode.config.AppConstants;
import com.lorvolin.chaincode.entity.DownLoadFileEntity;
import com.lorvolin.chaincode.entity.IsliAllData;
import com.lorvolin.chaincode.entity.MultiTargetEntity;

import java.util.ArrayList;
import java.util.List;

public class EntityTransfrom {

    /**
     * Builds one ResourcesBean per entry, in order, taking counts, shop id and strategy type from
     * each entry; no source is set. An empty list gives an empty result.
     */
    public static ArrayList<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> accessToResource(ArrayList<AccessChildEntity> target) {
        ArrayList<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> list = new ArrayList<>();
        for (int i = 0; i < target.size(); i++) {
            AccessChildEntity e = target.get(i);
            MultiTargetEntity.DataBean.TargetListBean.ResourcesBean m = new MultiTargetEntity.DataBean.TargetListBean.ResourcesBean();
            m.setResourceId(e.resId);
            m.setResourceSuffix(e.resourceSuffix);
            m.setResourceType(String.valueOf(e.fileType));
            if (!MediaUtils.isSuffixOfType(m))
                m.setResourceType("0"); //这里对于不是我们需要处理的格式要过滤掉,所以这是为未知格式
            m.setResourcePoster(e.poster);
            m.setResourceAddress(e.fileDownLoadUrl);
            m.setResourceSize(String.valueOf(e.fileSize));
            m.setTargetResourceCount(e.getTargetResourceCount());
            m.setBookResourceCount(e.getBookResourceCount());
            m.setPrice(e.price);
            m.setSecond(e.second);
            m.setFree(e.isFree);
            m.setStrategyType(e.strategyType);
            m.setSegment(e.segment);
            m.setResourceName(e.fileName);
            m.setTargetIdentifier(e.targetIdentifier);
            m.setTargetName(e.targetName);
            m.setTotalPrice(e.totalPrice);
            m.setIsliCode(e.isliCode);
            m.setGoodsId(e.bookId);
            m.setGoodsImage(e.bookImage);
            m.setGoodsName(e.bookName);
            m.setShopId(e.shopId);
            // Chapter fields keep the bean's defaults when chaperMessage is empty; otherwise "第5章
            // 序" gives chapter 5 and title "序".
            if (!TextUtils.isEmpty(e.chaperMessage)) {
                String[] chapterData = splitChapterMessage(e.chaperMessage);
                m.setChapterNum(Integer.valueOf(chapterData[0]));
                m.setChapterTitle(chapterData[1]);
            }
            // An empty or null version defaults to 1; non-numeric text makes Integer.valueOf throw
            // NumberFormatException.
            if (!TextUtils.isEmpty(e.version)) {
                m.setVersionCode(Integer.valueOf(e.version));
            } else {
                m.setVersionCode(1);
            }
            // A price of "0" forces free even when isFree was false; any other price keeps isFree
            // as copied.
            if (null != m.getPrice() && m.getPrice().equals("0")) {//商品为免费
                m.setFree(true);
            }
            list.add(m);
        }
        return list;
    }

    /**
     * Same mapping, but counts and shop id come from the arguments and strategy type from
     * strategy. It also copies the source, benefit price and benefit flag. Both e.sourceBean and
     * strategy must be non-null, since getters are called on them.
     */
    public static ArrayList<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> accessToResource(ArrayList<AccessChildEntity> target, int targetResourceCount,
                                                                                                      int bookResourceCount, int shopId, BookDetailEntity.DataBean.StrategyBean strategy) {
        ArrayList<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> list = new ArrayList<>();
        for (int i = 0; i < target.size(); i++) {
            AccessChildEntity e = target.get(i);
            MultiTargetEntity.DataBean.TargetListBean.ResourcesBean m = new MultiTargetEntity.DataBean.TargetListBean.ResourcesBean();
            m.setResourceId(e.resId);
            m.setResourceSuffix(e.resourceSuffix);
            m.setResourceType(String.valueOf(e.fileType));
            if (!MediaUtils.isSuffixOfType(m))
                m.setResourceType("0");
            m.setShopId(String.valueOf(shopId));
            m.setSource(e.sourceBean);
            m.setSourceIdentifier(e.sourceBean.getSourceIdentifier());
            m.setResourcePoster(e.poster);
            m.setResourceAddress(e.fileDownLoadUrl);
            m.setResourceSize(String.valueOf(e.fileSize));
            m.setTargetResourceCount(targetResourceCount);
            m.setBookResourceCount(bookResourceCount);
            m.setPrice(e.price);
            m.setSecond(e.second);
            m.setFree(e.isFree);
            m.setStrategyType(strategy.getStrategyType());
            m.setSegment(e.segment);
            m.setResourceName(e.fileName);
            m.setTargetIdentifier(e.targetIdentifier);
            m.setTargetName(e.targetName);
            m.setTotalPrice(e.totalPrice);
            m.setIsliCode(e.isliCode);
            m.setBenefitPrice(e.benefitPrice);
            m.setGoodsId(e.bookId);
            m.setGoodsImage(e.bookImage);
            m.setGoodsName(e.bookName);
            m.setBenefit(e.isBenefit);
            // The version branch below always replaces this value, setting the code from e.version
            // or to 1.
            m.setVersionCode(e.versionCode);
            if (!TextUtils.isEmpty(e.chaperMessage)) {
                String[] chapterData = splitChapterMessage(e.chaperMessage);
                m.setChapterNum(Integer.valueOf(chapterData[0]));
                m.setChapterTitle(chapterData[1]);
            }
            if (!TextUtils.isEmpty(e.version)) {
                m.setVersionCode(Integer.valueOf(e.version));
            } else {
                m.setVersionCode(1);
            }
            if (null != m.getPrice() && m.getPrice().equals("0")) {
                m.setFree(true);
            }
            list.add(m);
        }
        return list;
    }

    /**
     * Like the overload above but without the benefit fields, and it takes the strategy type from
     * each entry. It accepts any List, and each entry needs a non-null sourceBean.
     */
    public static ArrayList<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> accessToResource(List<AccessChildEntity> target, int targetResourceCount,
                                                                                                      int bookResourceCount, int shopId) {
        ArrayList<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> list = new ArrayList<>();
        for (int i = 0; i < target.size(); i++) {
            AccessChildEntity e = target.get(i);
            MultiTargetEntity.DataBean.TargetListBean.ResourcesBean m = new MultiTargetEntity.DataBean.TargetListBean.ResourcesBean();
            m.setResourceId(e.resId);
            m.setResourceSuffix(e.resourceSuffix);
            m.setResourceType(String.valueOf(e.fileType));
            if (!MediaUtils.isSuffixOfType(m))
                m.setResourceType("0");
            m.setShopId(String.valueOf(shopId));
            m.setResourcePoster(e.poster);
            m.setResourceAddress(e.fileDownLoadUrl);
            m.setResourceSize(String.valueOf(e.fileSize));
            m.setTargetResourceCount(targetResourceCount);
            m.setBookResourceCount(bookResourceCount);
            m.setPrice(e.price);
            m.setSecond(e.second);
            m.setFree(e.isFree);
            m.setSource(e.sourceBean);
            m.setSourceIdentifier(e.sourceBean.getSourceIdentifier());
            m.setStrategyType(e.strategyType);
            m.setSegment(e.segment);
            m.setResourceName(e.fileName);
            m.setTargetIdentifier(e.targetIdentifier);
            m.setTargetName(e.targetName);
            m.setTotalPrice(e.totalPrice);
            m.setIsliCode(e.isliCode);
            m.setGoodsId(e.bookId);
            m.setGoodsImage(e.bookImage);
            m.setGoodsName(e.bookName);
            if (!TextUtils.isEmpty(e.chaperMessage)) {
                String[] chapterData = splitChapterMessage(e.chaperMessage);
                m.setChapterNum(Integer.valueOf(chapterData[0]));
                m.setChapterTitle(chapterData[1]);
            }
            if (!TextUtils.isEmpty(e.version)) {
                m.setVersionCode(Integer.valueOf(e.version));
            } else {
                m.setVersionCode(1);
            }
            if (null != m.getPrice() && m.getPrice().equals("0")) {
                m.setFree(true);
            }
            list.add(m);
        }
        return list;
    }

    private static String identifierToIsliCode(String objectIdentifier) {
        // Removes every hyphen by splitting and rejoining, so "12-34-5" gives "12345".
        String[] split = objectIdentifier.split("-");
        StringBuilder builder = new StringBuilder();
        for (String s : split) {
            builder.append(s);
        }
        return builder.toString();
    }

    /**
     * 下载对象
     */
    public static MultiTargetEntity.DataBean.TargetListBean.ResourcesBean setDownLoadTargetsBean(DownLoadFileEntity fileEntity) {
        // Reverses targetToDownloadFile(String, ResourcesBean). linkCount, pageNo and linkIndex
        // return to source count, page number and source number, and likeResourceId returns to id.
        // isliCode fills both the isli code and the source identifier.
        MultiTargetEntity.DataBean.TargetListBean.ResourcesBean resourcesBean = new MultiTargetEntity.DataBean.TargetListBean.ResourcesBean();
        resourcesBean.setResourceId(fileEntity.fileId);
        resourcesBean.setResourceType(fileEntity.fileType + "");
        resourcesBean.setResourceSuffix(fileEntity.resourceSuffix);
        resourcesBean.setResourceName(fileEntity.fileName);
        resourcesBean.setResourceSize(fileEntity.fileSize + "");
        resourcesBean.setResourceAddress(fileEntity.downLoadUrl);
        resourcesBean.setSourceIdentifier(fileEntity.isliCode);
        resourcesBean.setIsliCode(fileEntity.isliCode);
        resourcesBean.setShopId(fileEntity.shopId);
        resourcesBean.setGoodsId(fileEntity.bookId);
        resourcesBean.setGoodsName(fileEntity.bookName);
        resourcesBean.setGoodsImage(fileEntity.bookIcon);
        resourcesBean.setResourcePoster(fileEntity.poster);
        resourcesBean.setId(fileEntity.likeResourceId);
        // linkCount and pageNo are parsed only when non-empty; non-numeric text throws
        // NumberFormatException.
        if (!TextUtils.isEmpty(fileEntity.linkCount)) {
            resourcesBean.setSourceCount(Integer.valueOf(fileEntity.linkCount));
        }
        MultiTargetEntity.DataBean.SourceBean sourceBean = new MultiTargetEntity.DataBean.SourceBean();
        if (!TextUtils.isEmpty(fileEntity.pageNo)) {
            sourceBean.setBookPageNo(Integer.valueOf(fileEntity.pageNo));
        }
        sourceBean.setSourceNo(fileEntity.linkIndex);
        resourcesBean.setSource(sourceBean);
        // Unlike accessToResource, this checks with isLocalSuffixOfType, and only after the whole
        // bean is filled.
        if (!MediaUtils.isLocalSuffixOfType(resourcesBean))
            resourcesBean.setResourceType("0"); //这里对于不是我们需要处理的格式要过滤掉,所以这是为未知格式
        return resourcesBean;
    }

    /**
     * 分割章节信息
     *
     * @param chapterMessage
     * @return 第一个参数为章节号，第二个参数为章节名
     */
    private static String[] splitChapterMessage(String chapterMessage) {
        String[] chapterData = new String[2];
        //匹配章节号
        chapterData[0] = chapterMessage.replaceAll("\\D", "");
        //如果没有正则匹配到数字,则赋值为0
        if (TextUtils.isEmpty(chapterData[0])) {
            chapterData[0] = "0";
        }
        //匹配章节名
        String[] chapperTitle = chapterMessage.trim().split("章");
        // The title is the trimmed text between the first and second "章". Without a "章", or with
        // nothing after it, the title is empty: "序言" gives "0" and "".
        if (chapperTitle.length >= 2) {
            chapterData[1] = chapperTitle[1].trim();
        } else {
            chapterData[1] = "";
        }
        return chapterData;
    }

    public static DownLoadFileEntity targetToDownloadFile(IsliAllData.ResultBean.VersionTargetsBean.TargetsBean targetResourceBean) {
        // Parses the type with Integer.valueOf and casts version code and name to String, which
        // throws ClassCastException for non-String values. The save path comes from the target id
        // and content URL.
        DownLoadFileEntity fileEntity = new DownLoadFileEntity();
        fileEntity.fileName = targetResourceBean.getFileName();
        fileEntity.fileId = targetResourceBean.getId();
        fileEntity.userId = targetResourceBean.getUser_id();
        fileEntity.fileType = Integer.valueOf(targetResourceBean.getType());
        fileEntity.version = (String) targetResourceBean.getVersion_code();
        fileEntity.versionName = (String) targetResourceBean.getVersion_name();
        fileEntity.downLoadUrl = targetResourceBean.getTarget_content();
        fileEntity.bookIcon = targetResourceBean.getTarget_cover();
        fileEntity.bookName = targetResourceBean.getBook_name();
        fileEntity.fileSavePath = AppConstants.getMediaLocalDirectoryPath() +
                FileUtils.getSaveFileName(targetResourceBean.getId(), fileEntity.downLoadUrl);
        return fileEntity;
    }

    public static DownLoadFileEntity targetToDownloadFile(IsliAllData.ResultBean.VersionTargetsBean.TargetsBean first, String resource) {
        // Same as the overload above, except an empty file name is replaced by resource minus its
        // first seven characters, so resource must then be at least seven characters long.
        DownLoadFileEntity fileEntity = new DownLoadFileEntity();
        String fileName = first.getFileName();
        fileEntity.fileName = TextUtils.isEmpty(fileName)
                ? resource.substring(7, resource.length()) : fileName;
        fileEntity.fileId = first.getId();
        fileEntity.userId = first.getUser_id();
        fileEntity.fileType = Integer.valueOf(first.getType());
        fileEntity.version = (String) first.getVersion_code();
        fileEntity.versionName = (String) first.getVersion_name();
        fileEntity.downLoadUrl = first.getTarget_content();
        fileEntity.bookIcon = first.getTarget_cover();
        fileEntity.bookName = first.getBook_name();
        fileEntity.fileSavePath = AppConstants.getMediaLocalDirectoryPath() +
                FileUtils.getSaveFileName(first.getId(), fileEntity.downLoadUrl);
        return fileEntity;
    }

    public static DownLoadFileEntity targetToDownloadFile(String isliCode, MultiTargetEntity.DataBean.TargetListBean.ResourcesBean scanTargetBean) {

        // A null bean or empty goods id yields null; otherwise the user id is taken from AppUtils,
        // not from the bean.
        if (scanTargetBean == null || TextUtils.isEmpty(scanTargetBean.getGoodsId())) return null;
        DownLoadFileEntity fileEntity = new DownLoadFileEntity();
        fileEntity.userId = AppUtils.getUserId();
        fileEntity.fileName = scanTargetBean.getFileName();
        fileEntity.fileId = scanTargetBean.getResourceId();
        fileEntity.fileType = Integer.valueOf(scanTargetBean.getResourceType());
        fileEntity.resourceSuffix = scanTargetBean.getResourceSuffix();

        // A non-empty isliCode argument wins. Otherwise the source identifier with its hyphens
        // removed is used, so "ab-cd" gives "abcd"; with neither, isliCode stays unset.
        if (!TextUtils.isEmpty(isliCode)) {
            fileEntity.isliCode = isliCode;
        } else {
            String sourceIdentifier = scanTargetBean.getSourceIdentifier();
            if (!TextUtils.isEmpty(sourceIdentifier)) {
                String s = sourceIdentifier.contains("-") ? sourceIdentifier.replaceAll("-", "") : sourceIdentifier;
                fileEntity.isliCode = s.replace("-", "");
            }
        }
        String resourceSize = scanTargetBean.getResourceSize();
        // An empty size leaves fileSize at its default; non-numeric text throws
        // NumberFormatException.
        if (!TextUtils.isEmpty(resourceSize)) {
            fileEntity.fileSize = Long.valueOf(resourceSize);
        }
        fileEntity.downLoadUrl = scanTargetBean.getResourceAddress();
        fileEntity.bookIcon = scanTargetBean.getGoodsImage();
        fileEntity.bookName = scanTargetBean.getResourceName();
        fileEntity.fileSavePath = AppConstants.getMediaLocalDirectoryPath() +
                FileUtils.getSaveFileName(scanTargetBean.getResourceId(), fileEntity.downLoadUrl);
        fileEntity.second = scanTargetBean.getSecond();
        fileEntity.bookId = scanTargetBean.getGoodsId();
        // Overwrites the resource name assigned above, so bookName ends up as the goods name.
        fileEntity.bookName = scanTargetBean.getGoodsName();
        fileEntity.shopId = scanTargetBean.getShopId();
        fileEntity.free = scanTargetBean.isFree();

        MultiTargetEntity.DataBean.SourceBean sourceBean = scanTargetBean.getSource();
        // Without a source, name, page and link index become "", and setDownLoadTargetsBean skips
        // parsing the empty page.
        if (sourceBean != null) {
            fileEntity.sourceName = sourceBean.getSourceFragment() + "";
            fileEntity.pageNo = sourceBean.getBookPageNo() + "";
            fileEntity.linkIndex = sourceBean.getSourceNo() + "";
        } else {
            fileEntity.sourceName = "";
            fileEntity.pageNo = "";
            fileEntity.linkIndex = "";
        }
        // Concatenation means this is never empty, so setDownLoadTargetsBean always parses it
        // back.
        fileEntity.linkCount = scanTargetBean.getSourceCount() + "";
        fileEntity.likeResourceId = scanTargetBean.getId();

        // Chapter 0, which splitChapterMessage yields when the text has no digit, stores an empty
        // reserve. Otherwise the localized chapter format, two tabs and the title are stored.
        if (scanTargetBean.getChapterNum() > 0) {
            fileEntity.reserve = String.format(ContextHolder.getContext().getString(R.string.format_chapter_number),
                    scanTargetBean.getChapterNum()) + "\t\t" + scanTargetBean.getChapterTitle();//缓存页的章节存储一下
        } else {
            fileEntity.reserve = "";
        }
        return fileEntity;
    }
}
