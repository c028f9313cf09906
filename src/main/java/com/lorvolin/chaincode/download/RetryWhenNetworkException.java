package com.lorvolin.chaincode.download;

import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.Flowable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.fuseable.ScalarCallable;
import io.reactivex.internal.operators.flowable.FlowableFlatMap;
import io.reactivex.internal.operators.flowable.FlowableScalarXMap;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Retry policy: each error is paired with an attempt index; network errors wait and retry up to
 * count times, other errors pass through.
 */
public class RetryWhenNetworkException implements f<d_2<? extends Throwable>, d_2<?>> {

    int count = 3;//重试次数
    long delay = 3000;//延迟
    long increaseDelay = 3000;//叠加延迟

    public RetryWhenNetworkException() {
    }

    /**
     * increaseDelay keeps its default step of 3000 ms.
     */
    public RetryWhenNetworkException(int count, long delay) {
        this.count = count;
        this.delay = delay;
    }

    public RetryWhenNetworkException(int count, long delay, long increaseDelay) {
        this.count = count;
        this.delay = delay;
        this.increaseDelay = increaseDelay;
    }

    @Override
    public d_2<?> apply(d_2<? extends Throwable> errors) {
        //把每个异常和它的重试序号组合在一起
        d_2 range = d_2.a(count + 1);
        b<Throwable, Integer, Wrapper> zipper = new b<Throwable, Integer, Wrapper>() {
            @Override
            public Wrapper apply(Throwable throwable, Integer index) {
                return new Wrapper(throwable, index);
            }
        };
        o.a(range, "other is null");
        d_2 zipped = d_2.a(errors, range, zipper);
        // Only ConnectException, SocketTimeoutException and TimeoutException are retried, and only
        // while index is below count + 1; anything else is emitted as an error.
        f<Wrapper, d_2<?>> mapper = new f<Wrapper, d_2<?>>() {
            @Override
            public d_2<?> apply(Wrapper wrapper) {
                //如果异常是这些 且未超过重试次数 就延迟重试
                if ((wrapper.throwable instanceof ConnectException
                        || wrapper.throwable instanceof SocketTimeoutException
                        || wrapper.throwable instanceof TimeoutException) && wrapper.index < count + 1) {
                    // Wait grows linearly: with defaults, index 1, 2, 3 waits 3000, 6000, 9000 ms.
                    return d_2.a(delay + (wrapper.index - 1) * increaseDelay, TimeUnit.MILLISECONDS);
                }
                //输出异常类型
                return d_2.a(wrapper.throwable);
            }
        };
        int maxConcurrency = d_2.a();
        int bufferSize = d_2.a();
        o.a(mapper, "mapper is null");
        d_2 result;
        if (zipped instanceof e) {
            Object value = ((e) zipped).call();
            result = value == null ? d_2.b() : h.a(value, mapper);
        } else {
            o.a(maxConcurrency, "maxConcurrency");
            o.a(bufferSize, "bufferSize");
            result = a.a(new FlowableFlatMap(zipped, mapper, maxConcurrency, bufferSize));
        }
        return result;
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
