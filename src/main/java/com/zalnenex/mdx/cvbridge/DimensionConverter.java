package com.zalnenex.mdx.cvbridge;

import com.zalnenex.mdx.CubeDefinition;
import com.ibm.alphablox.olap.api.OCAttribute;
import com.ibm.alphablox.olap.api.OCCube;
import com.ibm.alphablox.olap.api.OCCubeDimension;
import com.ibm.alphablox.olap.api.OCJoin;
import com.ibm.alphablox.olap.api.OCLevel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

/**
 * Maps one cube dimension of a source cube to a CubeDefinition.Dimension: the levels of its
 * hierarchy, the joins between its tables and its join to the facts. A dimension can be mapped
 * when it has a join to the facts and a hierarchy whose levels all have key attributes.
 */
class DimensionConverter {
	private OCCubeDimension mCubeDimension;
	private boolean mCanMap = false;

	/** The cube, the version flag and the message sink are not needed by this model. */
	DimensionConverter(OCCubeDimension cubeDimension, OCCube cube, boolean isDB2Version81, IBridgeMessageManager messageMgr) {
		mCubeDimension = cubeDimension;
	}

	void init() {
		Vector levels = mCubeDimension.getHierarchy().getLevels();
		mCanMap = mCubeDimension.getFactsJoin() != null && levels.size() > 0;
		for (int i = 0; i < levels.size(); i++)
			mCanMap &= ((OCLevel) levels.get(i)).getKeyAttributes().size() > 0;
	}

	boolean cvDimensionCanBeMapped() {
		return mCanMap;
	}

	/**
	 * The dimension named by names or business names. The keys of each level are those of the
	 * levels above followed by its own key attributes; its related attributes become its
	 * properties. The comparator is not needed: names are taken as they are.
	 */
	CubeDefinition.Dimension convert(boolean useBusProps, Comparator comparator) {
		Vector levels = mCubeDimension.getHierarchy().getLevels();
		CubeDefinition.Level[] cdcLevels = new CubeDefinition.Level[levels.size()];
		ArrayList keys = new ArrayList();
		int[] keyTypes = new int[0];
		for (int i = 0; i < levels.size(); i++) {
			OCLevel level = (OCLevel) levels.get(i);
			for (int k = 0; k < level.getKeyAttributes().size(); k++) {
				OCAttribute attribute = (OCAttribute) level.getKeyAttributes().get(k);
				keys.add(MeasureConverter.toExpression(attribute.getTemplate(), attribute.getColumns()));
				keyTypes = Arrays.copyOf(keyTypes, keyTypes.length + 1);
				keyTypes[keyTypes.length - 1] = attribute.getDataType();
			}
			cdcLevels[i] = new CubeDefinition.Level(MeasureConverter.name(level, useBusProps),
				(CubeDefinition.Expression[]) keys.toArray(new CubeDefinition.Expression[keys.size()]), keyTypes);
			Vector related = level.getRelatedAttributes();
			for (int k = 0; k < related.size(); k++) {
				OCAttribute attribute = (OCAttribute) related.get(k);
				cdcLevels[i].addProperty(MeasureConverter.name(attribute, useBusProps), attribute.getDataType(),
					MeasureConverter.toExpression(attribute.getTemplate(), attribute.getColumns()));
			}
		}
		Vector joins = mCubeDimension.getDimension().getJoins();
		CubeDefinition.Expression[] cdcJoins = new CubeDefinition.Expression[joins == null ? 0 : joins.size()];
		for (int i = 0; i < cdcJoins.length; i++)
			cdcJoins[i] = toExpression((OCJoin) joins.get(i));
		return new CubeDefinition.Dimension(MeasureConverter.name(mCubeDimension.getDimension(), useBusProps), cdcLevels, cdcJoins,
			toExpression(mCubeDimension.getFactsJoin()));
	}

	private static CubeDefinition.Expression toExpression(OCJoin join) {
		return MeasureConverter.toExpression(join.getCondition(), join.getColumns());
	}

	/**
	 * Writes to standard output.
	 */
	void dump() {
		System.out.print("DimensionConverter.dump(), dimension:" + mCubeDimension.getDimension().getName() + ", levels:");
		Vector levels = mCubeDimension.getHierarchy().getLevels();
		for (int i = 0; i < levels.size(); i++)
			System.out.print(" " + ((OCLevel) levels.get(i)).getName());
		System.out.println();
	}
}
