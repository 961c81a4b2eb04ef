package com.zalnenex.mdx.datamodel;

import com.zalnenex.mdx.CubeMessage;

import java.sql.Types;

/**
 * A value of the engine: a number, boolean, string, error, missing (empty) value, or a cube symbol,
 * set or tuple. The operations follow StringValue's rules: an error operand wins and is returned
 * as it is; a missing operand counts as 0 in arithmetic and comparison; a string where a number is
 * needed gives ErrorValue 12.
 */
public abstract class AbstractValue
{
    public static final int MEMBER = 0x10;
    public static final int SET = 0x20;
    public static final int TUPLE = 0x40;
    public static final int NUMERIC = 0x80;
    public static final int BOOLEAN = 0x100;
    public static final int STRING = 0x200;

    public abstract int getValueType();

    public abstract Object getObjectValue();

    public boolean isErrorValue()
    {
        return false;
    }

    public boolean isMissingValue()
    {
        return false;
    }

    /**
     * The value as a number: 0 when missing, 1 or 0 for a boolean.
     */
    public double getDouble()
    {
        return 0;
    }

    /**
     * The value as a condition: a non-zero number or true.
     */
    public boolean isTrue()
    {
        return getDouble() != 0;
    }

    /** Whether the value takes part in arithmetic: a number, a boolean or missing. */
    private boolean isNumeric()
    {
        return isMissingValue() || (getValueType() & (NUMERIC | BOOLEAN)) != 0;
    }

    /**
     * The common checks of a binary operation: the error operand, ErrorValue 12 for an operand
     * that is no number, or null when the operation can go on.
     */
    private AbstractValue checkOperands(AbstractValue other)
    {
        if (isErrorValue())
            return this;
        if (other.isErrorValue())
            return other;
        if (!isNumeric() || !other.isNumeric())
            return new ErrorValue(12, CubeMessage.getFormattedString("ERR_NUMERIC_ARGUMENT"));
        return null;
    }

    private AbstractValue arithmetic(AbstractValue other, char operator)
    {
        AbstractValue check = checkOperands(other);
        if (check != null)
            return check;
        if (isMissingValue() && other.isMissingValue())
            return this;
        double left = getDouble(), right = other.getDouble();
        switch (operator) {
        case '+':
            return new NumericValue(left + right);
        case '-':
            return new NumericValue(left - right);
        case '*':
            return new NumericValue(left * right);
        default:
            if (right == 0)
                return new ErrorValue(13, CubeMessage.getFormattedString("ERR_DIVIDE_BY_ZERO"));
            return new NumericValue(operator == '/' ? left / right : left % right);
        }
    }

    /** Adds two numbers; a missing value added to a string gives the string. */
    public AbstractValue add(AbstractValue other)
    {
        if (isMissingValue() && (other.getValueType() & STRING) != 0)
            return other;
        return arithmetic(other, '+');
    }

    public AbstractValue subtract(AbstractValue other)
    {
        return arithmetic(other, '-');
    }

    public AbstractValue multiply(AbstractValue other)
    {
        return arithmetic(other, '*');
    }

    public AbstractValue divide(AbstractValue other)
    {
        return arithmetic(other, '/');
    }

    public AbstractValue mod(AbstractValue other)
    {
        return arithmetic(other, '%');
    }

    /** Concatenation needs a string: a missing value is ignored, anything else gives ErrorValue 15. */
    public AbstractValue concat(AbstractValue other)
    {
        if (isErrorValue())
            return this;
        if (other.isErrorValue())
            return other;
        if (isMissingValue() && ((other.getValueType() & STRING) != 0 || other.isMissingValue()))
            return other;
        return new ErrorValue(15, CubeMessage.getFormattedString("ERR_STRING_ARGUMENT"));
    }

    private AbstractValue logical(AbstractValue other, char operator)
    {
        AbstractValue check = checkOperands(other);
        if (check != null)
            return check;
        boolean left = isTrue(), right = other.isTrue();
        return new BooleanValue(operator == '&' ? left && right : operator == '|' ? left || right : left != right);
    }

    public AbstractValue doExprAnd(AbstractValue other)
    {
        return logical(other, '&');
    }

    public AbstractValue doExprOr(AbstractValue other)
    {
        return logical(other, '|');
    }

    public AbstractValue doExprXor(AbstractValue other)
    {
        return logical(other, '^');
    }

    /** The negation of this value; the argument is not used. */
    public AbstractValue doExprNot(AbstractValue other)
    {
        AbstractValue check = checkOperands(this);
        return check != null ? check : new BooleanValue(!isTrue());
    }

    /**
     * Compares two numbers: a negative, zero or positive result in a NumericValue, or the error.
     */
    private AbstractValue compare(AbstractValue other)
    {
        AbstractValue check = checkOperands(other);
        return check != null ? check : new NumericValue(Double.compare(getDouble(), other.getDouble()));
    }

    private AbstractValue comparison(AbstractValue other, int lowest, int highest)
    {
        AbstractValue result = compare(other);
        if (result.isErrorValue())
            return result;
        int sign = (int) result.getDouble();
        return new BooleanValue(sign >= lowest && sign <= highest);
    }

    public AbstractValue lessThan(AbstractValue other)
    {
        return comparison(other, -1, -1);
    }

    public AbstractValue greaterThan(AbstractValue other)
    {
        return comparison(other, 1, 1);
    }

    public AbstractValue greaterOrEqualTo(AbstractValue other)
    {
        return comparison(other, 0, 1);
    }

    public AbstractValue lessOrEqualTo(AbstractValue other)
    {
        return comparison(other, -1, 0);
    }

    public AbstractValue equalTo(AbstractValue other)
    {
        return comparison(other, 0, 0);
    }

    public AbstractValue notEqualTo(AbstractValue other)
    {
        AbstractValue result = compare(other);
        return result.isErrorValue() ? result : new BooleanValue(result.getDouble() != 0);
    }

    /**
     * The engine type of a java.sql.Types code: numeric, boolean or string; 0 for the rest
     * (dates and others).
     */
    public static int sqlTypeToEngineType(int sqlType)
    {
        switch (sqlType) {
        case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
        case Types.REAL: case Types.FLOAT: case Types.DOUBLE: case Types.DECIMAL: case Types.NUMERIC:
            return NUMERIC;
        case Types.BIT: case Types.BOOLEAN:
            return BOOLEAN;
        case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR:
        case Types.NCHAR: case Types.NVARCHAR: case Types.LONGNVARCHAR:
            return STRING;
        default:
            return 0;
        }
    }
}
