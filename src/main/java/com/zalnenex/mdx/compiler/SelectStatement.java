package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.PropertyName;
import com.zalnenex.mdx.datamodel.AxisSet;
import com.zalnenex.mdx.datamodel.DimMember;
import com.zalnenex.mdx.datamodel.IAxisTuple;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A parsed query: [WITH list] SELECT axes FROM cube [WHERE slicer].
 */
public class SelectStatement {
	private String mCubeName;
	private ArrayList mAxes;
	private AbstractExpression mSlicer;
	private ArrayList mWithList;
	IAxisTuple mSlicerTuple;

	/** withList is null without WITH, slicer null without WHERE. */
	public SelectStatement(String cubeName, ArrayList axes, AbstractExpression slicer, ArrayList withList) {
		mCubeName = cubeName;
		mAxes = axes;
		mSlicer = slicer;
		mWithList = withList;
	}

	public String getCubeName() {
		return mCubeName;
	}

	/**
	 * Acquires the cube named in FROM, then resolves the WITH definitions in order, the axes and
	 * the slicer.
	 */
	void ResolveNames(VerificationContext context) throws CubeException {
		context.setCubeInstance(context.getExecutionContext().acquireCube(mCubeName));
		for (int i = 0; mWithList != null && i < mWithList.size(); i++)
			((AbstractWithSpecification) mWithList.get(i)).ResolveNames(context);
		for (int i = 0; i < mAxes.size(); i++)
			((AxisSpecification) mAxes.get(i)).ResolveNames(context);
		if (mSlicer != null)
			mSlicer.ResolveNames(context);
	}

	/** The slicer must give a member, a tuple or a set; BuildAxes takes a set of one tuple. */
	void Verify(VerificationContext context) throws CubeException {
		for (int i = 0; mWithList != null && i < mWithList.size(); i++)
			((AbstractWithSpecification) mWithList.get(i)).Verify(context);
		for (int i = 0; i < mAxes.size(); i++)
			((AxisSpecification) mAxes.get(i)).Verify(context);
		if (mSlicer != null) {
			int savedValidTypes = context.setValidIdentTypes(0x70);
			mSlicer.Verify(context);
			context.setValidIdentTypes(savedValidTypes);
		}
	}

	/** The WITH list: the query's own members and sets. */
	ArrayList getLocalMetadata() {
		return mWithList;
	}

	/**
	 * Evaluates the slicer, which becomes the context of the axes, then each axis; the axes, and
	 * the properties of their DIMENSION PROPERTIES clauses, are ordered by their numbers.
	 */
	EnumeratedAxes BuildAxes(EvaluationContext context) throws CubeException {
		if (mSlicer != null) {
			AxisSet set = AbstractExpression.toSet(mSlicer.evaluate(context));
			if (set.size() != 1)
				throw new CubeException("ERR_TYPE_MISMATCH", mSlicer.toString());
			mSlicerTuple = set.getTuple(0);
			DimMember[] members = mSlicerTuple.getMembers();
			for (int i = 0; i < members.length; i++)
				context.setCurrentMember(members[i]);
		}
		AxisSpecification[] axes = (AxisSpecification[]) mAxes.toArray(new AxisSpecification[mAxes.size()]);
		Arrays.sort(axes, new Comparator() {
			public int compare(Object a, Object b) {
				return ((AxisSpecification) a).getAxis() - ((AxisSpecification) b).getAxis();
			}
		});
		AxisSet[] tuples = new AxisSet[axes.length];
		boolean[] nonEmpty = new boolean[axes.length];
		ArrayList properties = new ArrayList();
		for (int i = 0; i < axes.length; i++) {
			tuples[i] = axes[i].evaluate(context);
			nonEmpty[i] = axes[i].isNonEmpty();
			properties.addAll(Arrays.asList(axes[i].getProperties()));
		}
		return new EnumeratedAxes(tuples, nonEmpty, (PropertyName[]) properties.toArray(new PropertyName[properties.size()]));
	}

	/** The whole statement, one clause after the other. */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; mWithList != null && i < mWithList.size(); i++)
			buffer.append(i == 0 ? "WITH " : " ").append(mWithList.get(i));
		buffer.append(mWithList == null ? "SELECT " : " SELECT ");
		for (int i = 0; i < mAxes.size(); i++)
			buffer.append(i == 0 ? "" : ", ").append(mAxes.get(i));
		buffer.append(" FROM ").append(mCubeName);
		if (mSlicer != null)
			buffer.append(" WHERE ").append(mSlicer);
		return buffer.toString();
	}
}
