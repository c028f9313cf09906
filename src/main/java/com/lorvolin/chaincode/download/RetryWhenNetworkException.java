/*
 * Retry policy for RxJava retryWhen: connection and timeout errors are retried up to count times,
 * each after a linearly growing delay. Any other error, or one more failure past the limit, ends
 * the stream with that error. Each error is paired with its sequence number, and that number
 * decides both the delay and when to stop.
 */
package com.lorvolin.chaincode.download;

import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RetryWhenNetworkException implements Function<Flowable<? extends Throwable>, Flowable<?>> {

    /**
     * Retries allowed before a retryable error is passed on.
     */
    int count = 3;//重试次数
    /**
     * Delay before the first retry, in milliseconds.
     */
    long delay = 3000;//延迟
    /**
     * Extra milliseconds added for each later retry.
     */
    long increaseDelay = 3000;//叠加延迟

    public RetryWhenNetworkException() {
    }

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
    public Flowable<?> apply(Flowable<? extends Throwable> errors) {
        //把每个异常和它的重试序号组合在一起
        Flowable range = Flowable.range(1, count + 1);
        BiFunction<Throwable, Integer, Wrapper> zipper = new BiFunction<Throwable, Integer, Wrapper>() {
            @Override
            public Wrapper apply(Throwable throwable, Integer index) {
                return new Wrapper(throwable, index);
            }
        };
        // Pairs each error with its index from 1 to count+1. The range stops the pairing after
        // count+1 errors.
        Flowable zipped = errors.zipWith(range, zipper);
        Function<Wrapper, Flowable<?>> mapper = new Function<Wrapper, Flowable<?>>() {
            @Override
            public Flowable<?> apply(Wrapper wrapper) {
                //如果异常是这些 且未超过重试次数 就延迟重试
                if ((wrapper.throwable instanceof ConnectException
                        || wrapper.throwable instanceof SocketTimeoutException
                        || wrapper.throwable instanceof TimeoutException) && wrapper.index < count + 1) {
                    // With the defaults (count 3, delay 3000, increase 3000), indexes 1, 2 and 3
                    // wait 3000, 6000 and 9000 ms. Index 4 fails the test and its error is
                    // rethrown.
                    return Flowable.timer(delay + (wrapper.index - 1) * increaseDelay, TimeUnit.MILLISECONDS);
                }
                //输出异常类型
                return Flowable.error(wrapper.throwable);
            }
        };
        // A timer emission makes retryWhen resubscribe the source, while a Flowable.error ends the
        // stream with that error.
        Flowable result = zipped.flatMap(mapper);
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
