-- The rules of the plainest S-101 portrayal catalogue: for each feature, the drawing instructions
-- of its feature type (S-100 Part 9a), handed to the host with HostPortrayalEmit.

local rules = {}

function rules.Landmark(featureID)
  local instructions = 'ViewingGroup:22220;DrawingPriority:15;DisplayPlane:OverRadar;PointInstruction:LNDMRK01'
  local names = HostFeatureGetSimpleAttribute(featureID, 'featureName:1', 'name')
  if #names > 0 then
    instructions = instructions .. ';LocalOffset:3.51,3.51;FontColor:CHBLK;TextAlignHorizontal:Start;TextInstruction:' .. names[1]
  end
  return instructions
end

function rules.Coastline(featureID)
  return 'ViewingGroup:12410;DrawingPriority:18;DisplayPlane:OverRadar;LineStyle:_simple_,,0.64,CSTLN;LineInstruction:_simple_'
end

function PortrayalMain(featureIDs)
  for _, featureID in ipairs(featureIDs) do
    local rule = rules[HostFeatureGetCode(featureID)]
    if rule then
      HostPortrayalEmit(featureID, rule(featureID), 'SafetyContour:' .. HostGetContextParameter('SafetyContour'))
    else
      HostPortrayalEmit(featureID, 'ViewingGroup:21010;DrawingPriority:12;DisplayPlane:UnderRadar;NullInstruction', '')
    end
  end
  return true
end
