/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.lorvolin.chaincode.login;

public class TokenForBodyEntity {
}
