package com.elrarix.weikepai.bean.ret;

/**
 * Empty class with no fields or methods; only its type is used.
 */
public class AddShop{
}
