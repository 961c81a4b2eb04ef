package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeInstance;
import com.zalnenex.mdx.datamodel.CubeCache;
import com.zalnenex.mdx.datamodel.DimHierarchy;
import com.zalnenex.mdx.datamodel.DimLevel;
import com.zalnenex.mdx.datamodel.DimMember;
import com.zalnenex.mdx.datamodel.StringValue;
import com.zalnenex.mdx.executor.ExecutionContext;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * The state of name resolution and type checks: the cube, the names the WITH clause defines,
 * and the mask of result types valid where an expression stands.
 */
public class VerificationContext {
	private ExecutionContext mExecutionContext;
	private CubeInstance mCubeInstance;
	private int mValidIdentTypes = AbstractExpression.ANY;
	private ArrayList mLocalNames = new ArrayList();
	private ArrayList mLocalSymbols = new ArrayList();

	public VerificationContext(ExecutionContext executionContext) {
		mExecutionContext = executionContext;
	}

	public ExecutionContext getExecutionContext() {
		return mExecutionContext;
	}

	public CubeInstance getCubeInstance() {
		return mCubeInstance;
	}

	public void setCubeInstance(CubeInstance cubeInstance) {
		mCubeInstance = cubeInstance;
	}

	public int getValidIdentTypes() {
		return mValidIdentTypes;
	}

	/** Sets the mask and returns the previous one. */
	public int setValidIdentTypes(int mask) {
		int previous = mValidIdentTypes;
		mValidIdentTypes = mask;
		return previous;
	}

	/** The comparator of the cube's names. */
	public Comparator getComparator() {
		return mCubeInstance.getCubeDefinition().getComparator();
	}

	/** Defines a name of the WITH clause: a calculated member or a named set. */
	public void addLocalSymbol(String[] name, Object symbol) {
		mLocalNames.add(name);
		mLocalSymbols.add(symbol);
	}

	/**
	 * Finds what a name stands for: a WITH name, or [Hierarchy], [Hierarchy].[Level],
	 * [Hierarchy].[Member], [Hierarchy].[Level].[Member], or a path of member names from the top;
	 * null when it stands for nothing.
	 */
	public Object resolve(String[] parts) {
		for (int i = mLocalNames.size() - 1; i >= 0; i--)
			if (namesEqual((String[]) mLocalNames.get(i), parts))
				return mLocalSymbols.get(i);
		return resolveInCube(parts);
	}

	private boolean namesEqual(String[] name, String[] parts) {
		if (name.length != parts.length)
			return false;
		for (int i = 0; i < parts.length; i++)
			if (!StringValue.equalsIgnoreCase(name[i], parts[i], getComparator()))
				return false;
		return true;
	}

	private Object resolveInCube(String[] parts) {
		CubeCache cache = mCubeInstance.getCubeCache();
		DimHierarchy hierarchy = findHierarchy(cache, parts[0]);
		if (hierarchy == null)
			return null;
		if (parts.length == 1)
			return hierarchy;
		DimLevel level = hierarchy.findLevel(parts[1], getComparator());
		if (level != null && parts.length <= 3) {
			if (parts.length == 2)
				return level;
			for (int i = 0; i < level.getMembers().size(); i++)
				if (StringValue.equalsIgnoreCase(parts[2], ((DimMember) level.getMembers().get(i)).getName(), getComparator()))
					return level.getMembers().get(i);
		}
		DimMember member = hierarchy.getRoot() == null ? null : findChild(hierarchy.getRoot(), parts[1]);
		if (member == null)
			member = hierarchy.findMember(parts[1], getComparator());
		for (int i = 2; i < parts.length && member != null; i++)
			member = findChild(member, parts[i]);
		return member;
	}

	private DimHierarchy findHierarchy(CubeCache cache, String name) {
		if (StringValue.equalsIgnoreCase(name, cache.getMeasures().getName(), getComparator()))
			return cache.getMeasures();
		DimHierarchy[] dimensions = cache.getDimensions();
		for (int i = 0; i < dimensions.length; i++)
			if (StringValue.equalsIgnoreCase(name, dimensions[i].getName(), getComparator()))
				return dimensions[i];
		return null;
	}

	private DimMember findChild(DimMember parent, String name) {
		ArrayList children = parent.getChildren();
		for (int i = 0; i < children.size(); i++)
			if (StringValue.equalsIgnoreCase(name, ((DimMember) children.get(i)).getName(), getComparator()))
				return (DimMember) children.get(i);
		return null;
	}
}
