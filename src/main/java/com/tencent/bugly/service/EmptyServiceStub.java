/*
 * Package-private class with no members or behaviour.
 */
package com.tencent.bugly.service;

class EmptyServiceStub
{
}
