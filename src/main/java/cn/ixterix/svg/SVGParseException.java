/*
 * Unchecked exception, so callers need not declare it; each constructor passes its message and/or
 * cause straight to RuntimeException.
 */
package cn.ixterix.svg;

public class SVGParseException extends RuntimeException
{
   public SVGParseException(String message)
   {
      super(message);
   }

   public SVGParseException(String message, Throwable cause)
   {
      super(message, cause);
   }

   public SVGParseException(Throwable cause)
   {
      super(cause);
   }
}
