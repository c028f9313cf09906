package com.lorvolin.chaincode.base;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Retry policy for Observable requests, passed to retryWhen: the same policy as
 * download.RetryWhenNetworkException has for Flowable. Each error is paired with an attempt index;
 * network errors wait and retry up to count times, other errors pass through.
 */
public class RetryObservableNetWorkException implements Function<Observable<? extends Throwable>, Observable<?>> {

    int count = 3;//重试次数
    long delay = 3000;//延迟
    long increaseDelay = 3000;//叠加延迟

    public RetryObservableNetWorkException() {
    }

    @Override
    public Observable<?> apply(Observable<? extends Throwable> errors) {
        //把每个异常和它的重试序号组合在一起
        Observable<Wrapper> zipped = errors.zipWith(Observable.range(1, count + 1),
                new BiFunction<Throwable, Integer, Wrapper>() {
                    @Override
                    public Wrapper apply(Throwable throwable, Integer index) {
                        return new Wrapper(throwable, index);
                    }
                });
        return zipped.flatMap(new Function<Wrapper, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Wrapper wrapper) {
                //如果异常是这些 且未超过重试次数 就延迟重试
                if ((wrapper.throwable instanceof ConnectException
                        || wrapper.throwable instanceof SocketTimeoutException
                        || wrapper.throwable instanceof TimeoutException) && wrapper.index < count + 1) {
                    // Wait grows linearly: index 1, 2, 3 waits 3000, 6000, 9000 ms.
                    return Observable.timer(delay + (wrapper.index - 1) * increaseDelay, TimeUnit.MILLISECONDS);
                }
                //输出异常类型
                return Observable.error(wrapper.throwable);
            }
        });
    }

    //异常与重试序号
    class Wrapper {
        int index;
        Throwable throwable;

        public Wrapper(Throwable throwable, int index) {
            this.index = index;
            this.throwable = throwable;
        }
    }
}
