/*
 * Builds one SQL aggregation query over the cube's measure table for the cubelet addresses in
 * [mStartIdx, mEndIdx). Construction runs setup, which lays out levels and key-column slots from
 * the first address alone, then setupSelectList (level key columns, then every measure's
 * aggregation expression), setupJoins, and finally the superclass's generateSQL, which calls back
 * into the overridden generateWhere and generateOrder. The WHERE clause ORs one group per address
 * for the non-slicer dimensions and ANDs slicer predicates taken from the first address.
 * Deployment-32 hierarchies match a member with its descendants, either through an explicit IN
 * list or through a CONNECT BY subquery.
 */
package com.zalnenex.mdx.executor;

import com.zalnenex.mdx.CubeDefinition;
import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.CubeCache;
import com.zalnenex.mdx.datamodel.CubeCacheContext;
import com.zalnenex.mdx.datamodel.CubeletAddress;
import com.zalnenex.mdx.datamodel.DimHierarchy;
import com.zalnenex.mdx.datamodel.DimMember;
import com.ibm.icu.text.UTF16;

import java.lang.reflect.Field;
import java.sql.Types;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;

class MeasureSQLGenerator extends AbstractSQLGenerator
{
  private CubeDefinition      mCubeDef;

  private DimHierarchy []          mDimensions;

  private CubeDefinition.Dimension [] mDimensionDefs;

  private CubeDefinition.Level [][]  mLevelDefs;

  private CubeletAddress []        mAddresses;

  private int                 mStartIdx;

  private int                 mEndIdx;

  /**
   * Filled before the slicer adjustment, so member generations 2 and 3 give {2, 5}.
   */
  private int []              mColumnMap;  // cumulative number of columns for each dimension

  /**
   * Bits are zero-based select-list positions; generateOrder writes them as one-based ordinals.
   */
  private BitSet              mIsOrderByColumn = new BitSet ();

  /**
   * Number of level key columns added so far, which is also the index the next new column gets.
   */
  private int                 mNumDimensionColumns = 0;

  private CubeCacheContext	  mCC;
  
  /**
   * JDBC national character type codes, read by reflection so the code does not depend on the
   * constants at compile time.
   */
  private static int NCHAR;
  private static int NVARCHAR;
  private static int LONGNVARCHAR;

  static {
    // Any failure in the lookup, such as a missing field, lands in the catch, which assigns fixed
    // codes instead.
    try {
      Class cls = Class.forName("java.sql.Types");
      if (cls != null){
        Field field1 = cls.getField("NCHAR");
        Field field2 = cls.getField("NVARCHAR");
        Field field3 = cls.getField("LONGNVARCHAR");

        if (field1 != null) 
          NCHAR =  field1.getInt(null);
        if (field2 != null) 
          NVARCHAR =  field2.getInt(null);   
        if (field3 != null)
          LONGNVARCHAR = field3.getInt(null);
      }
      else{
        // not JDBC 4+ technically
        NCHAR = -15;
        NVARCHAR = -9;
        LONGNVARCHAR =  -16;
      }
    }
    catch (Exception e) {
      NCHAR = -15;
      NVARCHAR = -9;
      LONGNVARCHAR =  -16;
    }
  }

  /**
   * The two constructors differ only in where the cache context and CubeCache come from; both pass
   * the measure table as the single table name.
   */
  MeasureSQLGenerator (CubeletAddress [] pAddrs, int pStartIdx, int pEndIdx, CubeCache pDimCache)
                       throws CubeException
  {
    super (pDimCache.getCubeDefinition ().getNumDimensions (),
             new String [] {pDimCache.getCubeDefinition ().getMeasureTableName ()},
             true );
    mCC = pDimCache.getDefaultCacheContext();
    initialize( pAddrs, pStartIdx, pEndIdx, pDimCache );
  }

  MeasureSQLGenerator (CubeletAddress [] pAddrs, int pStartIdx, int pEndIdx, ExecutionContext pContext)
                       throws CubeException
  {
    super (pContext.getCube ().getCubeDefinition ().getNumDimensions (),
           new String [] {pContext.getCube ().getCubeDefinition ().getMeasureTableName ()},
           true );
    mCC = pContext.getCubeCacheContext();
    initialize( pAddrs, pStartIdx, pEndIdx, pContext.getCube ().getCubeCache () );
  }

  /**
   * Requires pStartIdx < pEndIdx. The order matters: setup sizes the arrays that setupSelectList
   * fills, and generateSQL needs the select list and joins already in place.
   */
  private void initialize(CubeletAddress [] pAddrs, int pStartIdx, int pEndIdx, CubeCache pDimCache)
      throws CubeException
	{
    assert (pStartIdx < pEndIdx) :"Indexes: "+pStartIdx+", "+pEndIdx;

    mCubeDef      = pDimCache.getCubeDefinition ();
    mDimensions   = pDimCache.getDimensions ();

    mAddresses    = pAddrs;
    mStartIdx     = pStartIdx;
    mEndIdx       = pEndIdx;

    setup ();
    setupSelectList ();
    setupJoins();
    mSql = generateSQL ();
  }

  protected boolean isDistinctSelectRequired ()
                { return false; }

  /**
   * For each dimension, the first address's member generation g decides the layout, and slot 0 is
   * unused. A slicer gets only its member's level, at slot g. A non-slicer gets slot g+1 with the
   * next deeper level, plus slot g with the member's own level when g+1 > 1. For example, a
   * non-slicer at generation 2 fills slots 2 and 3, while a slicer at generation 0 gets a length-1
   * array and no levels.
   */
  private void setup () 
      throws CubeException
	{
    CubeletAddress  addr        = mAddresses [mStartIdx];
    int             numDim      = mDimensions.length;
    int             cumulCols   = 0;

    mColumnMap        = new int [numDim];
    mDimensionDefs    = new CubeDefinition.Dimension [numDim];
    mLevelDefs        = new CubeDefinition.Level [numDim] [];
    mLevelKeyColIdx   = new int [numDim] [] [];

    for (int p = 0; p < numDim; ++ p)
    {
      int     memberIdx = addr.mAddress [p];

      assert (memberIdx > -1);

      DimMember   member    = mDimensions [p].lookupMember (mCC, memberIdx);
      int         glevel    = member.getLevel ().getGeneration ();

      cumulCols           += glevel;
      mColumnMap [p]       = cumulCols;
      mDimensionDefs [p]   = mCubeDef.getDimension (p);

      // The bump gives non-slicer dimensions room for the level below the member.
      if (!addr.mIsSlicer [p]) ++ glevel;

      // create array for layer levels and keys. Index 0 is unused
      mLevelDefs [p] = new CubeDefinition.Level [glevel + 1];
      mLevelKeyColIdx [p] = new int [glevel + 1] [];

      if (glevel > 0)
      {
        CubeDefinition.Dimension  dim = mDimensionDefs [p];
        CubeDefinition.Level  level;

        if (glevel > 1 && !addr.mIsSlicer [p])
        {
          level            = dim.getLevel (glevel - 1);
          mLevelDefs [p] [glevel-1] = level;
          // deployment 32 uses a single key column
          if (mDimensions [p].getHierarchyDeployment()==32)
            mLevelKeyColIdx [p] [glevel-1] = new int [1];
          else
            mLevelKeyColIdx [p] [glevel-1] = new int [level.getNumLevelKeys ()];
        }

        // reuse of level variable
        level             = dim.getLevel (glevel);
        mLevelDefs [p] [glevel] = level;
        if (mDimensions [p].getHierarchyDeployment()==32)
          mLevelKeyColIdx [p] [glevel] = new int [1];
        else
          mLevelKeyColIdx [p] [glevel] = new int [level.getNumLevelKeys ()];
      }
    }
  }

  /**
   * Slicer dimensions add no select columns. For a non-slicer dimension with two filled slots, the
   * member's level keys are added and marked for ORDER BY, then the deeper level's keys. keyOffset
   * advances only by newly added columns, so it stays the first column index of the next
   * dimension. Measure expressions are appended after all dimension columns, in measure order.
   */
  private void setupSelectList ()
  {
    boolean []  slicerArray = mAddresses [mStartIdx].mIsSlicer;
    int       keyOffset   = 0;

    for (int p = 0, maxDim = mLevelDefs.length; p < maxDim; ++ p)
    {
      CubeDefinition.Level[] levelDefs = mLevelDefs [p];
      int addlLevelKeys = 0;

      if (!slicerArray [p])
      {
        int curLevel  = mLevelDefs [p].length - 1;  // ignore deepest level, last one is dummy

        if (curLevel > 0) 
        {
          // we have a level key to load into array

          // first add the grouping columns for the ancestor level then add grouping columns for this current level
          if (curLevel > 1) 
          {
            // there is more than one real level
            addlLevelKeys += addLevelKeys (p, mLevelDefs [p] [curLevel - 1], curLevel - 1, keyOffset, true);  // also used in ORDER BY
          }

          addlLevelKeys += addLevelKeys (p, mLevelDefs [p] [curLevel], curLevel, keyOffset, false); // add level key to SELECT LIST
        }
      }

      keyOffset += addlLevelKeys;
    }

    for (int p = 0, maxMeasures = mCubeDef.getNumMeasures (); p < maxMeasures; ++ p)
      addAggregationExpression (mCubeDef.getMeasure (p).getExpression ());
  }

  /**
   * Joins are added in dimension order: the dimension's own joins first, then its fact join when
   * it has one.
   */
  private void setupJoins()
  {
    for (int p = 0; p < mDimensionDefs.length; ++ p) 
    {    
      CubeDefinition.Dimension dim = mDimensionDefs[p];
      // add joins to fact table
      addJoins (p, dim.getJoins()); 

      if (dim.getFactJoin() != null) // not always present
        addJoin(p, dim.getFactJoin()); //hierarchy to fact join
    }
  }
  
  /**
   * The layer part ORs one group per address; each group ANDs the member-level key predicates of
   * the non-slicer dimensions that have two filled levels. With no WHERE from the superclass and
   * two addresses on one dimension, this gives " WHERE (k=a1 OR k=a2)". If the superclass already
   * wrote a WHERE, the group opens with " AND (" instead. Slicer predicates then follow as " AND
   * (s=v)", or open the WHERE themselves when nothing came before. The result is true when any
   * layer or slicer predicate was written.
   */
  protected boolean generateWhere() throws CubeException
  {
    int                   numDim      = mLevelDefs.length;
    boolean               isFirstDim;
    boolean               isFacet     = false;
    DimMember             member;
    CubeDefinition.Level[]         levelDef;
    boolean []            slicerArray;
    CubeletAddress        address;
    boolean							  hasAlready = super.generateWhere();

    isFirstDim  = !hasAlready;  // the superclass may already have written a WHERE clause

    // layers
    for (int addrIdx = mStartIdx; addrIdx < mEndIdx; ++ addrIdx)
    {
      address     = mAddresses [addrIdx];
      slicerArray = address.mIsSlicer;
      
      if (isFacet) 
      {
        mBuffer.append (" OR ");
      }
      
      boolean isFirstLevel  = true;
      
      for (int p = 0; p < numDim; ++p)
      {
        
        levelDef        = mLevelDefs [p];
        
        if (levelDef.length <= 1)
          continue;       // no levels
        
        // The member comes from this address, but the level layout comes from the first address.
        member = mDimensions [p].lookupMember (mCC, address.mAddress [p]);
        
        if (!slicerArray [p]) // layers only
        {
          int curLevel  = levelDef.length - 1; // last one is dummy
          
          if ( curLevel > 1 ) // at least 2 real levels (third one is the dummy)
          {
            if(isFirstDim) {
              isFirstDim = false;
              mBuffer.append (" WHERE (");
            }
            if(hasAlready) {
              mBuffer.append(" AND (");
              hasAlready = false;
            }
            if (isFirstLevel)
            {
              isFirstLevel  = false;
            }
            else
            {
              mBuffer.append (" AND ");
            }
            
            isFacet = true;
            // Slot curLevel-1 holds the member's own level; the deeper slot only feeds the select
            // list.
            addMemberKeyPredicates (member, levelDef [curLevel - 1], p);
          }
        }
      }
    }
    
    if (isFacet) 
      UTF16.append(mBuffer, ')');

    //-----------------
    // doing slicers now, so we can do AND with all that was above
    
    // if we have no layer then check for a WHERE on slicer
    boolean isSlicerInPredicate = false, isSlicerWherePar = false;                    // no parentheses around predicate yet

    // Slicer values are taken from the first address only.
    slicerArray = mAddresses [mStartIdx].mIsSlicer;
    for (int p = 0; p < numDim; ++ p)
    {
      levelDef    = mLevelDefs [p];

      if (levelDef.length <= 1 || !slicerArray [p])
        continue;

      int curLevel  = levelDef.length - 1;      // last one is dummy 

      if (curLevel >= 1) { 
        // The first slicer predicate either opens the WHERE or opens a parenthesized AND group;
        // later slicer predicates join that group with a plain AND.
        if(isFirstDim) {
          mBuffer.append (" WHERE (");
          isFirstDim = false;
          isSlicerWherePar = true;
        }else{
          if(!isSlicerWherePar && !isSlicerInPredicate) {
            mBuffer.append(" AND (");
          } else {
            mBuffer.append (" AND ");
          }
        }
        isSlicerInPredicate = true;
        isFacet = true;
        
        member      = mDimensions [p].lookupMember (mCC, mAddresses [mStartIdx].mAddress [p]);
        // deployment 32: match the member together with its descendants
        if (mDimensions[p].getHierarchyDeployment()==32)
        {
          // Any value of the UseConnectBy property selects the subquery form. Otherwise
          // SQLInListChunkSize, defaulting to 0 (one unchunked list), sets the chunk size, and a
          // non-numeric value makes parseInt throw NumberFormatException.
          if (System.getProperty("UseConnectBy")!=null)
          {
            addRecursiveHierMemberPredicateUsingConnectBy (member, p);
          }
          else
          {
            addRecursiveHierMemberPredicate (member, p, Integer.parseInt(System.getProperty("SQLInListChunkSize","0")));
          }
        }
        else
          addMemberKeyPredicates (member, levelDef [curLevel], p);
      }
    }

    if (isSlicerWherePar || isSlicerInPredicate)
      UTF16.append(mBuffer, ')');        // if layer or slicer was specified

    return isFacet;
  }

  /**
   * Writes the member name as a literal, quoting it when the level's SQL type requires quotes.
   */
  private void addMemberConstant (DimMember pMember)
  {
    CubeDefinition.Level   level = pMember.getLevel ();

    if (needsQuote (level.getSQLDataType ()))
      appendQuotedString (mBuffer, pMember.getName ());
    else
      mBuffer.append (pMember.getName ());
  }

  /**
   * Columns are referenced by one-based ordinal, so bits {0, 2} give " ORDER BY 1,3"; nothing is
   * written when no bit is set or the superclass reports ordering as not required.
   */
  protected void generateOrder ()
  {
    int numExpr  = getNumExpressions ();

    if (isOrderByRequired () && mIsOrderByColumn.cardinality () > 0)
    {
      mBuffer.append (" ORDER BY ");

      boolean isFirstCol = true; 

      for (int p = 0; p < numExpr; ++ p)
      {
        if (mIsOrderByColumn.get (p))
        {
          if (!isFirstCol)  // we add a comma before col number except for first
            UTF16.append(mBuffer, ',');
          isFirstCol  = false;
          mBuffer.append (p + 1); 
        }
      }
    }
  }

  /**
   * Writes a single-quoted SQL literal and doubles each embedded quote, so O'Neil becomes
   * 'O''Neil'. The string is walked by code point, so surrogate pairs are copied whole.
   */
  protected static void appendQuotedString (StringBuffer pBuffer, String pString)
  {
    UTF16.append(pBuffer, '\'');

    if (UTF16.indexOf (pString, '\'') == -1)
      pBuffer.append (pString);
    else
    {
      // there is a quote in string, we need to double each quote
      int len = pString.length ();

      for (int position = 0; position < len;) 
      {
          int c = UTF16.charAt(pString, position);
          if (c == '\'') 
          {
          	UTF16.append(pBuffer, c);
          }
          UTF16.append(pBuffer, c);

          position += UTF16.getCharCount(c);
      }
    }

    UTF16.append(pBuffer, '\'');
  }

  /**
   * Character, date and time types are quoted, and so are the national character types through the
   * reflected codes; every other type is written bare.
   */
  private boolean needsQuote (int pSqlDataType)
  {
    switch (pSqlDataType)
    {
      case Types.CHAR:
      case Types.VARCHAR:
      case Types.LONGVARCHAR:
      case Types.DATE:
      case Types.TIME:
      case Types.TIMESTAMP:
        return true;

      default:
        return 
        (
            pSqlDataType == NCHAR ||
            pSqlDataType == NVARCHAR ||
            pSqlDataType == LONGNVARCHAR
        );
    }
  }



  /**
   * Looks up each level key expression among this dimension's expressions with indexOf. A key
   * already present reuses column pKeyOffset + idx; a new one is added to the select list and
   * grouping at index mNumDimensionColumns. The column index is recorded in mLevelKeyColIdx, and
   * the method returns how many columns were new. For example, with keyOffset 3 and key A already
   * at index 0, A maps to column 3.
   */
  private int addLevelKeys (int pDimIdx, CubeDefinition.Level pLevel, int pLevelNo, int pKeyOffset, boolean pIsOrderByCol)
  {
    int numAddedColumns = 0;
    // add level keys to:

    // 1. select list

    // 2. group by

    for (int p = 0, maxParts = pLevel.getNumLevelKeys(); p < maxParts; ++ p)
    {
      CubeDefinition.Expression expr  = pLevel.getLevelKey (p);
      int           idx           = mDimensionExpressions [pDimIdx].indexOf (expr);

      int                       colIdx;

      if (idx == -1)
      {
        // this level key is not in the group by yet
        colIdx    = mNumDimensionColumns;
        ++ numAddedColumns;
        addExpr(pDimIdx, expr); //adds to SELECT list and GROUP by
        ++ mNumDimensionColumns;
      }
      else
        colIdx    = pKeyOffset + idx;

      if (pIsOrderByCol)
        mIsOrderByColumn.set (colIdx);  // add column number to order by

      mLevelKeyColIdx [pDimIdx] [pLevelNo] [p]  = colIdx;
    }
    
    return numAddedColumns;
  }
  
  /**
   * Writes one comparison per member key value, joined by AND. The column side comes from the
   * same-position key of pLevelDef, and the quoting from the member level's key types. Keys ("US",
   * null) give col1='US' AND col2 IS NULL, and Boolean keys are written as 1 or 0.
   */
  private void addMemberKeyPredicates (DimMember pMember, CubeDefinition.Level   pLevelDef, int pDimIdx)
  {
    Object [] keys    = pMember.getMemberKeys ().getKeyValues ();
    int       maxKeys = keys.length;
    int[]     keyTypes = pMember.getLevel().getKeyTypes();
    boolean isFirstTime = true;

    for (int p = 0; p < maxKeys; ++ p)
    {
      if (!isFirstTime)
        mBuffer.append (" AND ");
      isFirstTime   = false;

      Object keyValue       = keys [p];
      CubeDefinition.Expression levelKeyDef = pLevelDef.getLevelKey(p);
      // null keys are matched with IS NULL
      levelKeyDef.substitute(mBuffer, mNameMaps[pDimIdx]);
      if(keyValue == null) {
        mBuffer.append(" IS NULL");
      }else{
        UTF16.append(mBuffer, '=');
        if (needsQuote (keyTypes[p]))
          appendQuotedString (mBuffer, keyValue.toString ());
         else if (keyValue instanceof Boolean) {
           if(((Boolean) keyValue).booleanValue()) {
             mBuffer.append("1");
           }else{
             mBuffer.append("0");
           }
         }else{
         mBuffer.append (keyValue.toString ());
         }
      }
    }
  }

	/**
	 * Builds "key IN (parent, descendants...)" from the first key column only, skipping data
	 * members. With a chunk size n > 0, a new " OR key IN (" group starts once n keys are written,
	 * and the whole is wrapped in parentheses. With n=2 and descendants D1, D2, D3 this gives (k
	 * IN (P,D1) OR k IN (D2,D3)).
	 */
	private void addRecursiveHierMemberPredicate(DimMember pParent, int pDimIdx, int inListChunkSize) throws CubeException {

    if (inListChunkSize > 0) {
      UTF16.append(mBuffer, '(');
    }
    
    StringBuffer  mkexpression = new StringBuffer();
    mDimensionDefs[pDimIdx].getMemberKey().substitute(mkexpression, mNameMaps[pDimIdx]);
    mBuffer.append(mkexpression);
		mBuffer.append(" IN (");
    boolean   isFirstTime;
		boolean quoted = needsQuote(pParent.getLevel().getKeyTypes()[0]);

		Object key = pParent.getMemberKeys().getKeyValues()[0];
		if (quoted)
			appendQuotedString(mBuffer, key.toString());
		else
			mBuffer.append(key.toString());

    // when a chunk size is set, the IN list is split into chunks of that many keys joined with OR

		int addedKeys = 1;
		isFirstTime = false;
    ArrayList descendants = new ArrayList();
    pParent.getDescendants(null,false,2,descendants);
    for (Iterator descIter= descendants.iterator(); descIter.hasNext(); ) 
    {
      DimMember descendant = (DimMember) descIter.next();

      // The split is checked only before a key is about to be written, so a group is never left
      // empty.
      if (inListChunkSize>0 && addedKeys == inListChunkSize && !descendant.isDataMember()) 
      {
        mBuffer.append(") OR ");
        mBuffer.append(mkexpression);
        mBuffer.append(" IN (");
        isFirstTime = true;
        addedKeys = 0;
      }
     
      if(!descendant.isDataMember()){
        if (!isFirstTime)
          UTF16.append(mBuffer, ',');
			  key = descendant.getMemberKeys().getKeyValues()[0];
			  if (quoted)
			  	appendQuotedString(mBuffer, key.toString());
			  else
			  	mBuffer.append(key.toString());
			  addedKeys ++;
			  isFirstTime = false;
      }
    }
		UTF16.append(mBuffer, ')');
    if (inListChunkSize > 0) {
      UTF16.append(mBuffer, ')'); // closing the OR section
    }
	}

	/**
	 * Emits "key IN (SELECT child FROM T START WITH child = P CONNECT BY PRIOR child=parent)".
	 * This hierarchical query selects the member and every row reached by following parent links
	 * down from it. The table comes from the parent key's column, and both keys must be
	 * single-column, as the asserts require.
	 */
	private void addRecursiveHierMemberPredicateUsingConnectBy(DimMember pParent, int pDimIdx) throws CubeException {
		StringBuffer  basestring = new StringBuffer();
		mDimensionDefs[pDimIdx].getMemberKey().substitute(basestring, mNameMaps[pDimIdx]);
		mBuffer.append(basestring);
		mBuffer.append(" IN (");
		boolean quoted = needsQuote(pParent.getLevel().getKeyTypes()[0]);

		Object key = pParent.getMemberKeys().getKeyValues()[0];

    assert(mDimensionDefs[pDimIdx].getParentKey().getColumns().length == 1);
    assert(mDimensionDefs[pDimIdx].getMemberKey().getColumns().length == 1);

		String tabName = mDimensionDefs[pDimIdx].getParentKey().getColumns()[0].getTable();
		String parentColumn = mDimensionDefs[pDimIdx].getParentKey().getColumns()[0].getColumn();
		String childColumn = mDimensionDefs[pDimIdx].getMemberKey().getColumns()[0].getColumn();

		mBuffer.append("SELECT " + childColumn + " FROM ");
		mBuffer.append(tabName);
		mBuffer.append(" START WITH " + childColumn + " = ");
		if (quoted)
			appendQuotedString(mBuffer, key.toString());
		else
			mBuffer.append(key.toString());

		mBuffer.append(" CONNECT BY PRIOR ");
		mBuffer.append(childColumn + "=" + parentColumn);

		UTF16.append(mBuffer, ')');
	}
  
}
