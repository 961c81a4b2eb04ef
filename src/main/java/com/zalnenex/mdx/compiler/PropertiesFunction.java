/*
 * Evaluates a PROPERTIES expression. It evaluates a member argument and a property-name argument,
 * then looks the name up among the property names of the member's level using the comparator-aware
 * case-insensitive match. The member's stored value at that index is converted to an engine value
 * according to the level's SQL property type. Error or missing arguments pass straight through, a
 * null member or absent value yields the shared missing value, and an unknown name yields an error
 * value.
 */
package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.CubeMessage;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.BooleanValue;
import com.zalnenex.mdx.datamodel.DimLevel;
import com.zalnenex.mdx.datamodel.DimMember;
import com.zalnenex.mdx.datamodel.ErrorValue;
import com.zalnenex.mdx.datamodel.IDimMember;
import com.zalnenex.mdx.datamodel.IStringValue;
import com.zalnenex.mdx.datamodel.NumericValue;
import com.zalnenex.mdx.datamodel.StringValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

import java.util.Comparator;

public class PropertiesFunction extends AbstractExpression {
	private AbstractExpression mMemberSpec;
	private AbstractExpression mPropertyName;
	private Comparator m_comparator;

	public PropertiesFunction(AbstractExpression memberSpec, AbstractExpression propertyName, Comparator comparator) {
		mMemberSpec = memberSpec;
		mPropertyName = propertyName;
		m_comparator = comparator;
	}

	@Override
	public Object clone() {
		return new PropertiesFunction((AbstractExpression) mMemberSpec.clone(),
				(AbstractExpression) mPropertyName.clone(), m_comparator);
	}

	@Override
	public String getFunctionName() {
		return "PROPERTIES";
	}

	@Override
	public int getResultType() {
		return AbstractValue.STRING;	}

	@Override
	public AbstractValue evaluate(EvaluationContext context)
			throws CubeException {
		if ( context.isFirstPass() )
			return evaluateFirstPassForNonContributingExprs(context);
	
		AbstractValue result = mMemberSpec.evaluate(context);
		if (result.isErrorValue() || result.isMissingValue()) {
			return result;
		}
		
		// Casts any non-error, non-missing member result to IDimMember; a null DimMember is not
		// rejected yet but is handled after the property name is evaluated.
		DimMember member = ((IDimMember)result).getDimMember(context);
		
		// get the property name
		AbstractValue propertyNameValue = mPropertyName.evaluate(context);
		if (propertyNameValue.isErrorValue() || propertyNameValue.isMissingValue()) {
			return propertyNameValue;
		}
		
		String propertyName = ((IStringValue)propertyNameValue).getString();
		
		// get the property
		AbstractValue propertyValue = ExecutionPlan.mMissing;
		// propertyValue still holds the shared missing value here, so a null member returns
		// missing rather than an error.
		if (member == null) {
			return propertyValue; 
		}
		
		DimLevel level = member.getLevel();
		String [] propertyNames = level.getPropertyNames();
		int propertyIndex = -1;
		// Only the first match counts, so names that differ only in case resolve to the lowest
		// index. For example, "color" against ["Size","COLOR"] gives index 1.
		for (int i = 0; i < propertyNames.length; i++) {
			if (StringValue.equalsIgnoreCase(propertyName, propertyNames[i], m_comparator)) {
				propertyIndex = i;
				break;
			}
		}
		
		if (propertyIndex == -1) {
			// unknown property name: return an error value
			Object[] parms = {propertyName, member};			
			// The error is returned as a value, not thrown, and its message is built from the
			// requested name and the member.
			propertyValue = new ErrorValue(3, CubeMessage.getFormattedString("ERR_PROPERTY_DOES_NOT_EXIST", parms));
		}
		
		// get property value
		if (propertyIndex >= 0) {
			Object [] memberPropertyValues = member.getPropertyValues();
			// A member whose value array is null or too short, or whose value is null, gives
			// missing. For example, index 3 with only 3 values returns missing.
			if (memberPropertyValues == null) {
				return propertyValue; 
			}
			
			if (memberPropertyValues.length <= propertyIndex) {
				return propertyValue; 
			}
			
			Object value = memberPropertyValues[propertyIndex];
			if (value == null) {
				return propertyValue;
			}
			// The SQL type is read at the same index as the value, so the cast on each branch
			// assumes the stored object has that type. Any other engine type is turned into a
			// string with toString.
			switch( AbstractValue.sqlTypeToEngineType(level.getPropertyTypes()[propertyIndex])) {
			case AbstractValue.NUMERIC:
				propertyValue = new NumericValue((Number)value); break;
			case AbstractValue.BOOLEAN:
				propertyValue = new BooleanValue((Boolean)value); break;
			case AbstractValue.STRING:
				propertyValue = new StringValue((String)value); break;
			default:
				propertyValue = new StringValue(value.toString()); break;
			}
		}
		
		return propertyValue;
	}

	@Override
	public AbstractExpression[] getArguments() {
		return new AbstractExpression[] { mMemberSpec, mPropertyName };
	}

	@Override
	public void setArgument(int argNum, AbstractExpression expr) throws CubeException {
		// Index 0 is the member spec and index 1 the property name, the same order getArguments
		// returns; any other index throws.
		switch(argNum){
		case 0:
			mMemberSpec = expr;
			break;
		case 1:
			mPropertyName = expr;
			break;
		default:
			throw new CubeException.ExpressionTransformationException();
		}
	}

	@Override
	public void Verify(VerificationContext context)
	throws CubeException {
		verifyCurrent(context);

		int savedValidTypes;
	
		// The member spec is verified under type mask 80 and the property name under STRING. The
		// caller's mask is restored afterwards.
		savedValidTypes = context.setValidIdentTypes(80);
		mMemberSpec.Verify(context);
		// The mask is switched here rather than restored, because the property name must verify as
		// a string while the member spec used the other mask.
		context.setValidIdentTypes(AbstractValue.STRING);
		mPropertyName.Verify(context);
		context.setValidIdentTypes(savedValidTypes);
	}

	@Override
	public void ResolveNames(VerificationContext context)
			throws CubeException {
		mMemberSpec.ResolveNames(context);
		mPropertyName.ResolveNames(context);
	}

}
