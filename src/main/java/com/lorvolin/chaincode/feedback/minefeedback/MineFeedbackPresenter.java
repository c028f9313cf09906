/*
 * Implements the my-feedback presenter with empty start, refresh and load methods, so calling them
 * has no effect.
 */
package com.lorvolin.chaincode.feedback.minefeedback;

/**
 * <p>
 * 描述：我的反馈入口
 * </p>
 */
public class MineFeedbackPresenter implements MineFeedbackContract.Presenter {
    @Override
    public void start() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void load() {

    }
}
