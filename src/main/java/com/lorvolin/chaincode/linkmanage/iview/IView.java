/*
 * Empty marker type extended by the goods, source and main link view contracts.
 */
package com.lorvolin.chaincode.linkmanage.iview;

public interface IView {
}
