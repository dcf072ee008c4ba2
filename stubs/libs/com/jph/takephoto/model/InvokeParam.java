/*
 * Stand-in for TakePhoto's com.jph.takephoto.model.InvokeParam (the library is not on Maven
 * Central): the pick call a permission check holds back. This stand-in asks for no permission, so
 * none is ever made; the app only declares a field of this type.
 */
package com.jph.takephoto.model;

public class InvokeParam {
}
