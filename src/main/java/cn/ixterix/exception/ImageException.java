/*
 * Checked exception that carries only a detail message.
 */
package cn.ixterix.exception;

/**
 * Image exception
 */

public class ImageException extends Exception
{
    public ImageException(String detailMessage)
    {
        super(detailMessage);
    }
}
