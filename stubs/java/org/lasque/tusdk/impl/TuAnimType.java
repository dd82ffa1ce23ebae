// Stand-in for the TuSDK image SDK (org.lasque.tusdk.impl.TuAnimType), which no package registry
// serves: the screen transition kinds.
package org.lasque.tusdk.impl;

public enum TuAnimType
{
    push, pop, empty
}
