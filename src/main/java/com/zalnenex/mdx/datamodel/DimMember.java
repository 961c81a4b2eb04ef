package com.zalnenex.mdx.datamodel;

import com.zalnenex.mdx.compiler.AbstractExpression;
import com.zalnenex.mdx.compiler.EvaluationContext;

import java.util.ArrayList;

/**
 * A member of a hierarchy: its level, parent and children, its key values and property values.
 * Its member ID is its index in the hierarchy, which is also its place in hierarchy order. A
 * calculated member (WITH MEMBER) has ID -1 and carries its formula and solve order.
 */
public class DimMember extends AbstractCubeSymbol implements IDimMember
{
    private String mName;
    private DimHierarchy mHierarchy;
    private DimLevel mLevel;
    private DimMember mParent;
    private ArrayList mChildren = new ArrayList();
    private int mMemberID = -1;
    private int mLevelIndex = -1;
    private MemberKeys mKeys;
    private Object[] mPropertyValues;
    private boolean mDataMember;
    private AbstractExpression mFormula;
    private int mSolveOrder;

    /** The key values of a member, one per level key. */
    public static class MemberKeys
    {
        private Object[] mKeyValues;

        MemberKeys(Object[] keyValues)
        {
            mKeyValues = keyValues;
        }

        public Object[] getKeyValues() { return mKeyValues; }
    }

    /**
     * A stored member; it becomes one of its parent's children.
     */
    public DimMember(String name, DimLevel level, DimMember parent, Object[] keyValues, Object[] propertyValues, boolean dataMember)
    {
        mName = name;
        mLevel = level;
        mHierarchy = level.getHierarchy();
        mParent = parent;
        mKeys = new MemberKeys(keyValues);
        mPropertyValues = propertyValues;
        mDataMember = dataMember;
        if (parent != null)
            parent.mChildren.add(this);
    }

    /**
     * A calculated member of hierarchy under parent (null in the measures hierarchy), at its
     * parent's child level.
     */
    public DimMember(String name, DimHierarchy hierarchy, DimMember parent, AbstractExpression formula, int solveOrder)
    {
        mName = name;
        mHierarchy = hierarchy;
        mParent = parent;
        mLevel = parent == null ? hierarchy.getLevel(0) : hierarchy.getLevel(parent.getLevel().getGeneration() + 1);
        if (mLevel == null)
            mLevel = parent.getLevel();
        mKeys = new MemberKeys(new Object[0]);
        mFormula = formula;
        mSolveOrder = solveOrder;
    }

    /** Gives the member its ID and its place in its level; called once by its hierarchy. */
    void setMemberID(int memberID)
    {
        mMemberID = memberID;
        mLevelIndex = mLevel.getMembers().size();
        mLevel.getMembers().add(this);
    }

    public String getName() { return mName; }
    public DimHierarchy getHierarchy() { return mHierarchy; }
    public DimLevel getLevel() { return mLevel; }
    public DimMember getParent() { return mParent; }
    public ArrayList getChildren() { return mChildren; }
    public int getMemberID() { return mMemberID; }

    /** The position of the member in its level, 0 for the first; -1 for a calculated member. */
    public int getLevelIndex() { return mLevelIndex; }
    public MemberKeys getMemberKeys() { return mKeys; }
    public Object[] getPropertyValues() { return mPropertyValues; }
    public boolean isDataMember() { return mDataMember; }
    public AbstractExpression getFormula() { return mFormula; }
    public int getSolveOrder() { return mSolveOrder; }
    public boolean isCalculated() { return mFormula != null; }

    public int getValueType() { return MEMBER; }

    public DimMember getDimMember(EvaluationContext context)
    {
        return this;
    }

    /**
     * The member of this level at offset positions from this one, or null past either end.
     */
    public DimMember getLevelMember(int offset)
    {
        int index = mLevelIndex + offset;
        ArrayList members = mLevel.getMembers();
        return mLevelIndex < 0 || index < 0 || index >= members.size() ? null : (DimMember) members.get(index);
    }

    /** The ancestor at generation, this member itself at its own; null when there is none. */
    public DimMember getAncestor(int generation)
    {
        DimMember member = this;
        while (member != null && member.mLevel.getGeneration() > generation)
            member = member.mParent;
        return member != null && member.mLevel.getGeneration() == generation ? member : null;
    }

    /** Whether this member is a strict ancestor of member. */
    public boolean isAncestorOf(DimMember member)
    {
        for (DimMember parent = member.mParent; parent != null; parent = parent.mParent)
            if (parent == this)
                return true;
        return false;
    }

    /**
     * Adds to out, in hierarchy order, the descendants selected by flags relative to level
     * (null: below the deepest level): SELF 0 those at level, AFTER 1 those below it, BEFORE 2
     * those above it, BEFORE_AND_AFTER 3, SELF_AND_AFTER 4, SELF_AND_BEFORE 5, SELF_BEFORE_AFTER
     * 6, LEAVES 7 the leaves down to level. This member itself counts only with includeSelf.
     */
    public void getDescendants(DimLevel level, boolean includeSelf, int flags, ArrayList out)
    {
        int target = level == null ? Integer.MAX_VALUE : level.getGeneration() - mLevel.getGeneration();
        addDescendants(0, target, includeSelf, flags, out);
    }

    private void addDescendants(int depth, int target, boolean includeSelf, int flags, ArrayList out)
    {
        boolean selected;
        switch (flags) {
        case 0: selected = depth == target; break;
        case 1: selected = depth > target; break;
        case 2: selected = depth < target; break;
        case 3: selected = depth != target; break;
        case 4: selected = depth >= target; break;
        case 5: selected = depth <= target; break;
        case 6: selected = true; break;
        default: selected = depth <= target && mChildren.isEmpty();
        }
        if (selected && (depth > 0 || includeSelf))
            out.add(this);
        if (depth < target || flags == 1 || flags == 3 || flags == 4 || flags == 6)
            for (int i = 0; i < mChildren.size(); i++)
                ((DimMember) mChildren.get(i)).addDescendants(depth + 1, target, true, flags, out);
    }

    /**
     * The unique name: the hierarchy, then the names from the top level down (the root's left
     * out).
     */
    public String getUniqueName()
    {
        if (mParent == null || mParent.mParent == null)
            return mHierarchy.getUniqueName() + '.' + quote(mName);
        return mParent.getUniqueName() + '.' + quote(mName);
    }
}
