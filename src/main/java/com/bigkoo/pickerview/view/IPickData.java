/*
 * Lets a picker item supply its own display text through getContent.
 */
package com.bigkoo.pickerview.view;

/**
 * P点O对象不必使用本接口作为继承，这是一个扩展接口
 * 实现本接口，获取函数返回自定义的数据，显示更个性！
 */
public interface IPickData {
    String getContent();
}
