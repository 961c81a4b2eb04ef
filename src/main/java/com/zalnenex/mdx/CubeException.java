/*
 * Each subclass fixes one CubeMessages key and passes its own arguments as the {0}, {1}, ...
 * parameters. The base constructor formats the text once, through CubeMessage, which yields the
 * bare key when the bundle lacks it.
 */
package com.zalnenex.mdx;

/**
 * An engine failure whose message is the formatted text of a CubeMessages key.
 */
public class CubeException extends Exception
{
    public CubeException(String key, Object... params)
    {
        // The message is formatted at construction, in the JVM default locale of that moment.
        super(CubeMessage.getFormattedString(key, params));
    }

    public static class SyntaxError extends CubeException
    {
        /**
         * The given text becomes parameter {0} of the syntax message.
         */
        public SyntaxError(String message) { super("ERR_SYNTAX", message); }
    }

    public static class UnexpectedException extends CubeException
    {
        public UnexpectedException(Throwable cause)
        {
            // String.valueOf turns a null cause into "null" instead of failing.
            super("ERR_UNEXPECTED", String.valueOf(cause));
            // Keeps the original stack trace. The cause can be set here because the super
            // constructor left it unset.
            initCause(cause);
        }
    }

    public static class ExpressionTransformationException extends CubeException
    {
        public ExpressionTransformationException() { super("ERR_EXPRESSION_TRANSFORMATION"); }
    }

    public static class CalcCellHasInfiniteRecursion extends CubeException
    {
        public CalcCellHasInfiniteRecursion() { super("ERR_INFINITE_RECURSION"); }
    }

    public static class MultipleFactTablesNotSupportedException extends CubeException
    {
        /**
         * The cube name fills {0}, as in the other single-name subclasses.
         */
        public MultipleFactTablesNotSupportedException(String cubeName) { super("CVB_CUBE_NOT_SUPPORTED_FACT_TABLE", cubeName); }
    }

    public static class NoMeasuresMappedException extends CubeException
    {
        public NoMeasuresMappedException(String cubeName) { super("CVB_CUBE_NOT_SUPPORTED_NO_MEAS", cubeName); }
    }

    public static class NoDimensionsMappedException extends CubeException
    {
        public NoDimensionsMappedException(String cubeName) { super("CVB_CUBE_NOT_SUPPORTED_NO_DIM", cubeName); }
    }

    public static class CubeViewsBridgeCannotConvertException extends CubeException
    {
        /**
         * The name fills {0} and the kind fills {1}.
         */
        public CubeViewsBridgeCannotConvertException(String name, String kind) { super("CVB_CANNOT_CONVERT", name, kind); }
    }

    public static class CannotRemoveMeasureException extends CubeException
    {
        public CannotRemoveMeasureException() { super("CVB_CANNOT_REMOVE_MEASURE"); }
    }

    public static class CannotRemoveDimensionException extends CubeException
    {
        public CannotRemoveDimensionException() { super("CVB_CANNOT_REMOVE_DIMENSION"); }
    }

    public static class MeasureTableNotFactTableException extends CubeException
    {
        public MeasureTableNotFactTableException(String measureName) { super("CDC_MEASURE_TABLE_NOT_FACT_TABLE", measureName); }
    }

    public static class CubeViewsBridgeMiscException extends CubeException
    {
        /**
         * The kind, place and message fill {0}, {1} and {2}, in that order.
         */
        public CubeViewsBridgeMiscException(String kind, String where, String message) { super("CVB_MISC_EXCEPTION", kind, where, message); }
    }

    public static class NoMeasuresReferenceFactTableException extends CubeException
    {
        public NoMeasuresReferenceFactTableException(String cubeName) { super("CVB_CUBE_NOT_SUPPORTED_NO_FACTTABLE", cubeName); }
    }
}
