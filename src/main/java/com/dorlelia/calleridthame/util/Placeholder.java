/*
 * Its only method, execute, throws a NullPointerException every time it runs.
 */
package com.dorlelia.calleridthame.util;

public class Placeholder
{

    public void execute()
    {
        throw new NullPointerException();
    }
}
