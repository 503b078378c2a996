/*
 * Turns a publish request from the release screen into a configured ReleaseModel and reports its
 * progress to a ReleaseView. Each of the four create methods normalises its inputs, writes them
 * and a create type onto one shared builder, attaches a listener, then builds the model and calls
 * it. The free, template and ugs chains end with updateImageToQiNiu(); the TimeDetail chain ends
 * with createToTimeUploadImage(). Every listener shows a loading message on start and hides it
 * before reporting success or failure.
 */
package com.elrovo.fashionmii.mvp.presenter;

import android.text.TextUtils;

import com.elrovo.fashionmii.base.BasePresenter;
import com.elrovo.fashionmii.base.Load;
import com.elrovo.fashionmii.bean.baseinfo.ChildrenInfo;
import com.elrovo.fashionmii.bean.create.ImageInfo;
import com.elrovo.fashionmii.bean.create.ListInfo;
import com.elrovo.fashionmii.mvp.model.BaseModel;
import com.elrovo.fashionmii.mvp.model.ReleaseModel;
import com.elrovo.fashionmii.mvp.view.ReleaseView;

import java.util.ArrayList;
import java.util.List;

public class ReleasePresenter extends BasePresenter<ReleaseView> {

    /**
     * One builder serves every create call on this presenter, and each call replaces its listener.
     * A call leaves untouched any builder field it does not set, such as Tmpl in createToFree.
     */
    private ReleaseModel.Builder builder = new ReleaseModel.Builder();

    /**
     * Maps null or empty input to "" so the builder never receives a null title. Any other value
     * is returned unchanged.
     */
    private String getTitle(String title) {
        String mTitle = "";
        if (!TextUtils.isEmpty(title)) {
            mTitle = title;
        }
        return mTitle;
    }

    // Joins the non-empty tag ids in List.toString() form, e.g. "[id1, id2]"
    private String getTags(List<ChildrenInfo> mSelectedTagArr) {
        String tags = "";
        List<String> tagsList = new ArrayList<>();
        // An empty list yields "" rather than "[]", but a list whose ids are all empty still
        // yields "[]". A null list throws NullPointerException here.
        if (mSelectedTagArr.size() > 0) {
            for (ChildrenInfo info : mSelectedTagArr) {
                // Blank ids are skipped, so ids "7", "" and "9" give "[7, 9]".
                if (!TextUtils.isEmpty(info.getId())) {
                    tagsList.add(info.getId());
                }
            }
            tags = tagsList.toString();
        }
        return tags;
    }

    /**
     * Publishes with create type "free". Title and tags go through getTitle and getTags, sku,
     * material and image path pass through unchanged, and no template is set.
     */
    public void createToFree(final String title, final List<ChildrenInfo> mSelectedTagArr,
                             final String skuString, final String matString,final String image_path) {
        String tags;
        String title1 = getTitle(title);
        tags = getTags(mSelectedTagArr);

        builder.Title(title1)
                .Tags(tags)
                .SkuString(skuString)
                .imagePath(image_path)
                .MatString(matString)
                .CreateType("free")
                .BaseDataListener(new BaseModel.BaseDataListener<String>() {
                    @Override
                    public void onStart() {
                        // Every view call is guarded by isViewAttached(), so a callback that
                        // arrives while no view is attached does nothing.
                        if (isViewAttached()) {
                            getView().showLoading(Load.Type.SHOW, "正在发布...");
                        }
                    }

                    @Override
                    public void onSuccess(String data) {
                        if (isViewAttached()) {
                            // On both outcomes the loading state is hidden first, and only then is
                            // the result reported.
                            getView().showLoading(Load.Type.HIDE, "");
                            getView().CreateToFreeSuccess();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        if (isViewAttached()) {
                            getView().showLoading(Load.Type.HIDE, "");
                            getView().showFailure(msg);
                        }
                    }
                }).build().updateImageToQiNiu();
    }

    /**
     * Same flow as createToFree, with create type "template" and the extra tmpl value. Success is
     * reported through CreateToTemplateSuccess.
     */
    public void createToTemplate(final String title, final List<ChildrenInfo> mSelectedTagArr,
                                 final String tmpl, final String skuString, final String matString, final String image_path) {
        String tags;
        String title1 = getTitle(title);
        tags = getTags(mSelectedTagArr);

        builder.Title(title1)
                .Tags(tags)
                .Tmpl(tmpl)
                .SkuString(skuString)
                .MatString(matString)
                .imagePath(image_path)
                .CreateType("template")
                .BaseDataListener(new BaseModel.BaseDataListener<String>() {
                    @Override
                    public void onStart() {
                        if (isViewAttached()) {
                            getView().showLoading(Load.Type.SHOW, "正在发布...");
                        }
                    }

                    @Override
                    public void onSuccess(String data) {
                        if (isViewAttached()) {
                            getView().showLoading(Load.Type.HIDE, "");
                            getView().CreateToTemplateSuccess();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        if (isViewAttached()) {
                            getView().showLoading(Load.Type.HIDE, "");
                            getView().showFailure(msg);
                        }
                    }
                }).build().updateImageToQiNiu();
    }

    /**
     * Takes tags before title, unlike the other create methods. Instead of sku, material and image
     * path, it sends the image list and list infos; MaxSize is the image count, so 3 ImageInfo
     * entries give MaxSize 3. A null mImageInfos throws before anything is built.
     */
    public void createToTime(List<ChildrenInfo> mSelectedTagArr, String title, List<ImageInfo> mImageInfos,
                             List<ListInfo> mListInfos) {

        String tags;
        String title1 = getTitle(title);
        tags = getTags(mSelectedTagArr);

        // Unlike the other create methods, this chain ends with createToTimeUploadImage() rather
        // than updateImageToQiNiu().
        builder.Tags(tags)
                .Title(title1)
                .CreateType("TimeDetail")
                .MaxSize(mImageInfos.size())
                .ImageList(mImageInfos)
                .mListInfos(mListInfos)
                .BaseDataListener(new BaseModel.BaseDataListener<String>() {
                    @Override
                    public void onStart() {
                        if (isViewAttached()) {
                            getView().showLoading(Load.Type.SHOW, "正在发布...");
                        }
                    }

                    @Override
                    public void onSuccess(String data) {
                        if (isViewAttached()) {
                            getView().showLoading(Load.Type.HIDE, "");
                            getView().CreateToTimeSuccess();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        if (isViewAttached()) {
                            getView().showLoading(Load.Type.HIDE, "");
                            getView().showFailure(msg);
                        }
                    }
                }).build().createToTimeUploadImage();
    }

    /**
     * The ugs title, description and tags are passed through as given, without getTitle or
     * getTags, so a null title reaches the builder as null.
     */
    public void createToUgs(List<ImageInfo> ugsSku, String ugsTitle, String ugsDesc, String ugsTags,final String image_path) {
        String sku = "";
        List<String> skuList = new ArrayList<>();
        // Builds the sku string the way getTags builds tags, but from ImageInfo ids. An empty list
        // gives "", otherwise the non-empty ids appear in "[a, b]" form.
        if (ugsSku.size() > 0) {
            for (ImageInfo info : ugsSku) {
                if (!TextUtils.isEmpty(info.getId())) {
                    skuList.add(info.getId());
                }
            }
            sku = skuList.toString();
        }
        // Neither Title nor Tags is set here; the Ugs-prefixed setters carry those values instead.
        builder.CreateType("ugs")
                .Sku(sku)
                .UgsTitle(ugsTitle)
                .UgsDesc(ugsDesc)
                .UgsTags(ugsTags)
                .imagePath(image_path)
                .BaseDataListener(new BaseModel.BaseDataListener<String>() {
                    @Override
                    public void onStart() {
                        if (isViewAttached()) {
                            getView().showLoading(Load.Type.SHOW, "正在发布...");
                        }
                    }

                    @Override
                    public void onSuccess(String data) {
                        if (isViewAttached()) {
                            getView().showLoading(Load.Type.HIDE, "");
                            getView().CreateToUgsSuccess();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        if (isViewAttached()) {
                            getView().showLoading(Load.Type.HIDE, "");
                            getView().showFailure(msg);
                        }
                    }
                }).build().updateImageToQiNiu();
    }
}
